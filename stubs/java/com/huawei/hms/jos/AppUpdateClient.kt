// Stand-in for HUAWEI HMS Core's app update service, which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos

import android.content.Context
import android.content.Intent
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

class AppUpdateClient internal constructor() {
    /** No store here knows a newer version: answers status 3, no update, with no upgrade info. */
    fun checkAppUpdate(context: Context, callback: CheckUpdateCallBack) = callback.onUpdateInfo(Intent().putExtra("status", 3))

    /**
     * showUpdateDialog shows nothing in this stub, whereas HMS shows its update dialog.
     */
    fun showUpdateDialog(context: Context, info: ApkUpgradeInfo, forceUpdate: Boolean) {}
}
