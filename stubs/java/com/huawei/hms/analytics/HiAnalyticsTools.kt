// Stand-in for HUAWEI HMS Core's analytics, which no registry serves: only the members the SDK calls.
package com.huawei.hms.analytics

object HiAnalyticsTools {
    private var logEnabled = false

    @JvmStatic
    fun enableLog() {
        // Here only a flag is set and no log output follows, unlike the library's debug logging.
        logEnabled = true
    }
}
