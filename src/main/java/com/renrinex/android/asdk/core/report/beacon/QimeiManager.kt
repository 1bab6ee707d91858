/*
 * Stores the qimei and qimei36 strings in SharedPrefsUtils and pushes qimei36 to reporting,
 * HyDeviceProxy, Bugly and TDDiag. saveQimei writes each value only when it is non-empty and
 * differs from the one held. It then sets qimei36 as the back_qimei public parameter, initializes
 * HyDeviceProxy with it, and reports the resulting safe device id once per process. Last, it hands
 * qimei36 to Bugly and TDDiag. The caches live on the single instance from getInstance; the device
 * ids and the record of reported safe ids live in the companion.
 */
package com.renrinex.android.asdk.core.report.beacon

import android.text.TextUtils
import com.hy.HyDeviceProxy
import com.tencent.bugly.library.Bugly
import com.tencent.tddiag.TDDiag
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.BuglyLogHolder
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.utils.SharedPrefsUtils

class QimeiManager {
    /**
     * Null until saveQimei first reads prefs on this instance.
     */
    var cachedQimei: String? = null
    var cachedQimei36: String? = null
    var qimei: String = ""

    /**
     * Serves the in-memory value, otherwise reads prefs and caches it. If prefs give null, the
     * next access reads prefs again.
     */
    val qimei36: String?
        get() {
            if (cachedQimei36 != null) {
                return cachedQimei36
            }
            cachedQimei36 = SharedPrefsUtils.getString(ASDKManager.app, KEY_QIMEI_36_CACHE)
            return cachedQimei36
        }

    fun saveQimei(qimei: String?, qimei36: String?) {
        if (cachedQimei == null) {
            cachedQimei = SharedPrefsUtils.getString(ASDKManager.app, KEY_QIMEI_CACHE)
        }
        // Example: stored "A" and argument "B" writes "B". An argument of "" or "A" leaves prefs
        // untouched.
        if (!TextUtils.isEmpty(qimei) && (TextUtils.isEmpty(cachedQimei) || cachedQimei != qimei)) {
            LogUtil.debug(
                "QimeiManagerLog",
                "save qimei to setting:" + KEY_QIMEI_CACHE + " from " + this.cachedQimei + " to " + qimei
            )
            SharedPrefsUtils.putString(ASDKManager.app, KEY_QIMEI_CACHE, qimei)
            this.cachedQimei = qimei
        }
        // Holds the new argument when it was written, otherwise the stored value; back_qimei
        // receives it, or "" when it is null.
        var savedQimei36 = this.qimei36
        if (
            !TextUtils.isEmpty(qimei36) &&
            (TextUtils.isEmpty(savedQimei36) || savedQimei36 != qimei36)
        ) {
            LogUtil.debug(
                "QimeiManagerLog", "save qimei to setting:" +
                        KEY_QIMEI_36_CACHE + " from " + savedQimei36 + " to " + qimei36
            )
            SharedPrefsUtils.putString(ASDKManager.app, KEY_QIMEI_36_CACHE, qimei36)
            savedQimei36 = qimei36
            this.cachedQimei36 = qimei36
        }
        DTReportApi.setPublicParam("back_qimei", savedQimei36 ?: "")

        // Runs on each call with a non-empty argument. An empty argument skips device setup even
        // when a stored qimei36 exists.
        if (!TextUtils.isEmpty(qimei36)) {
            HyDeviceProxy.instance().setQImei("", qimei36)
            HyDeviceProxy.instance().setAppInfoId("1024")
            HyDeviceProxy.instance().init(ASDKManager.app)
            originDeviceId = HyDeviceProxy.instance().deviceid
            safeDeviceId = HyDeviceProxy.instance().safeDeviceid
            LogUtil.debug(
                "QimeiManagerLog",
                "OriginDeviceId: " + originDeviceId + " ,RiskSafeDeviceId: " + safeDeviceId
            )
            // Comes after the id reads so the report carries the ids fetched just above.
            reportSafeDeviceId()
            HyDeviceProxy.instance().addWatcher(DeviceIdWatcher())
        }
        // Gets the saved qimei36 (the argument, or the stored one when the argument is empty),
        // as TDDiag below does through the singleton.
        Bugly.updateUniqueId(ASDKManager.app, savedQimei36)
        BuglyLogHolder.logger
            .info("builder.uniqueId---updateUniqueId--" + savedQimei36)
        TDDiag.setUserId(
            getInstance().qimei36
        )
    }

    companion object {
        @JvmField
        var safeDeviceId: String = ""
        @JvmField
        var originDeviceId: String = ""
        private const val KEY_QIMEI_CACHE = "key_qimei_cache"
        private const val KEY_QIMEI_36_CACHE = "key_qimei_36_cache"
        val reportedSafeIds = HashMap<String, Boolean>()

        @Volatile
        private var instance: QimeiManager? = null

        @JvmStatic
        fun getInstance(): QimeiManager {
            // Double-checked locking over the volatile field, so concurrent first calls still
            // share one instance.
            if (instance == null) {
                synchronized(QimeiManager::class.java) {
                    if (instance == null) {
                        instance = QimeiManager()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun reportSafeDeviceId() {
            val params = HashMap<String, String>()
            if (TextUtils.isEmpty(safeDeviceId)) {
                return
            }
            if (reportedSafeIds.containsKey(safeDeviceId)) {
                return
            }

            reportedSafeIds[safeDeviceId] = true
            params["sdid"] = safeDeviceId
            params["deviceid"] = originDeviceId
            DTReportApi.reportEventAsync("AccountRiskRequest", params)
            LogUtil.info(
                "QimeiManagerLog",
                "GetRiskID---notifySafeDeviceId----report---risk_sd_id:" + safeDeviceId
            )
        }
    }
}
