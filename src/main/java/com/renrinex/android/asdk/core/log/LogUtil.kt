/*
 * Static shortcuts for Java callers; each call fetches the cached logger for the tag from
 * LoggerFactory.
 */
package com.renrinex.android.asdk.core.log

object LogUtil {
    @JvmField
    val logger: Logger2 = LoggerFactory.getLogger("ASDKLog")

    @JvmStatic
    fun debug(tag: String, msg: String?) = LoggerFactory.getLogger(tag).debug(msg)

    @JvmStatic
    fun info(tag: String, msg: String?) = LoggerFactory.getLogger(tag).info(msg)
}
