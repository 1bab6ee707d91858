// Stand-in for HUAWEI HMS Core's analytics, which no registry serves: only the members the SDK calls.
package com.huawei.hms.analytics

import android.content.Context

object HiAnalytics {
    private val instance = HiAnalyticsInstance()

    @JvmStatic
    fun getInstance(context: Context) = instance
}
