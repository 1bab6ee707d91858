package com.renrinex.android.asdk.core.log

/** The logger that LoggerFactory hands out. */
class Logger2(tag: String) : Logger(tag)
