/*
 * Logger.log calls onLog last, with an android.util.Log level and the finished line.
 */
package com.renrinex.android.asdk.core.log

/**
 * SDK工作日志回调: receives each line that the SDK logs, once a game sets it on SDKInitConfig.
 */
fun interface LoggedCallBack {
    fun onLog(level: Int, tag: String, msg: String)
}
