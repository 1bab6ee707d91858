// Stand-in for HUAWEI HMS Core's game service (JOS), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos

import android.app.Activity
import android.content.Context

object JosApps {
    @JvmStatic
    fun getJosAppsClient(activity: Activity) = JosAppsClient()

    @JvmStatic
    fun getAppUpdateClient(context: Context) = AppUpdateClient()
}
