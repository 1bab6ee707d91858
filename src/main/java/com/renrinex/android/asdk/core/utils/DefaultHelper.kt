package com.renrinex.android.asdk.core.utils

/** The shared instance SingletonHolder keeps. */
class DefaultHelper
