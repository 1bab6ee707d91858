/*
 * Crash-reporter callbacks that log each crash-handling stage and attach the device's qimei36
 * value from QimeiManager as the crash's extra message.
 */
package com.renrinex.android.asdk.core

import com.tencent.feedback.eup.CrashHandleListener
import com.renrinex.android.asdk.core.report.beacon.QimeiManager

class CrashListener : CrashHandleListener {

    override fun onCrashHandleStart(isNativeCrash: Boolean, errorType: String) {
        BuglyLogHolder.logger.info("onCrashHandleStart")
    }

    override fun onCrashHandleEnd(isNativeCrash: Boolean): Boolean {
        BuglyLogHolder.logger.info("onCrashHandleEnd")
        // Returns false for every crash, native or not, and does no other handling.
        return false
    }

    override fun getCrashExtraMessage(
        isNativeCrash: Boolean, crashType: String?, crashAddress: String?,
        crashStack: String?, nativeCode: Int, crashTime: Long
    ): String {
        BuglyLogHolder.logger.info("getCrashExtraMessage")
        // Produces text such as "qimei:" followed by the value, which is read from the
        // QimeiManager singleton when the crash is handled.
        return "qimei:${QimeiManager.getInstance().qimei36}"
    }

    override fun onCrashSaving(
        isNativeCrash: Boolean, crashType: String?, crashAddress: String?,
        crashStack: String?, threadName: String?, nativeCode: Int,
        crashTime: Long, userId: String?, deviceId: String?,
        crashId: String?, appVersion: String?
    ): Boolean {
        BuglyLogHolder.logger.info("onCrashSaving")
        return false
    }

    override fun getCrashExtraData(
        isNativeCrash: Boolean,
        crashType: String?,
        crashAddress: String?,
        crashStack: String?,
        nativeCode: Int,
        crashTime: Long
    ): ByteArray {
        BuglyLogHolder.logger.info("getCrashExtraData")
        // No binary extra data is supplied; every crash gets an empty array.
        return byteArrayOf()
    }
}
