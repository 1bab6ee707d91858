/*
 * Bridges VideoReport events into Beacon. report copies each event's key and params into a
 * realtime ActionEvent, adds a sequence value and hands the event to BeaconApi. The companion's
 * shouldReport decides sampling by hashing a device key with CRC32, so a stable key gives the same
 * answer each time.
 */
package com.renrinex.android.asdk.core.report.datong

import android.content.pm.PackageInfo
import android.text.TextUtils
import com.tencent.qqlive.module.videoreport.common.IReporter
import com.tencent.qqlive.module.videoreport.common.ReportEvent
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.report.beacon.ActionEvent
import com.renrinex.android.asdk.core.report.beacon.BeaconApi
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.AppInfoUtils
import com.renrinex.android.asdk.core.utils.SharedPrefsUtils
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.zip.CRC32

/**
 * 数据通道默认上报。
 */
class DTReporter : IReporter {

    private val random = Random()

    override fun report(reportEvent: ReportEvent) {
        val event = ActionEvent(reportEvent.key)
        val reportParams = reportEvent.params
        // Current millis followed by nextInt(10000) padded to five digits, e.g. 123456 and 42 give
        // "12345600042".
        val sequence = "${System.currentTimeMillis()}${String.format(Locale.getDefault(), "%05d", random.nextInt(10000))}"
        reportParams["sequence"] = sequence
        event.realtime = true
        reportParams?.let {
            event.params.putAll(it)
        }
        BeaconApi.reportEvent(event)
    }

    companion object {
        /**
         * @param logPercentage 上报采样百分比(70%传70)
         * @param reportPercentage 取模基数
         */
        fun shouldReport(logPercentage: Long, reportPercentage: Long): Boolean {
            // 通过crc32计算映射值。
            var qimei36 = QimeiManager.getInstance().qimei36
            // Key fallback order is qimei36, then the cached qimei, then the "key_qimei_cache"
            // preference, which is also written back into the cache.
            if (TextUtils.isEmpty(qimei36)) {
                qimei36 = QimeiManager.getInstance().cachedQimei
                ?: SharedPrefsUtils.getString(ASDKManager.app, "key_qimei_cache").apply { QimeiManager.getInstance().cachedQimei = this }
            }
            if (TextUtils.isEmpty(qimei36)) {
                val packageInfo: PackageInfo? = AppInfoUtils.packageInfo
                // With no stored key a random UUID is used, so the sample is decided anew on each
                // call.
                qimei36 = UUID.randomUUID().toString()
            }
            if (TextUtils.isEmpty(qimei36)) {
                // no target key
                LogUtil.logger.warn("tag:{DTReportLog}, msg:{real targetKey is empty }")
                return false
            }
            val crc = CRC32()
            crc.update(qimei36!!.toByteArray())
            LogUtil.debug(
                "DTReportLog",
                "real reportPercentage: ${crc.value % reportPercentage}, logPercentage:$logPercentage",
            )
            // Keeps the event when the CRC mod reportPercentage falls below logPercentage; with 70
            // and 100, remainders 0 to 69 pass, about 70 percent.
            return crc.value % reportPercentage < logPercentage
        }
    }
}
