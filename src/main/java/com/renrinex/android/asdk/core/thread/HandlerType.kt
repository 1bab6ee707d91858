package com.renrinex.android.asdk.core.thread

/** One handler thread per type, named after it. */
enum class HandlerType { JniReportHandler, DefaultReportHandler, BeaconReportHandler }
