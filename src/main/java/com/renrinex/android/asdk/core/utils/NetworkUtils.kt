/*
 * Classifies the current connection into a small integer code and reads the wlan0 MAC address.
 * Network type has two paths: API 29 and above uses NetworkCapabilities plus TelephonyManager, and
 * older releases use the subtype of activeNetworkInfo. Both map radio technologies to generations
 * the same way. Any exception is logged, and the methods fall back to 0 or "" instead of throwing.
 */
package com.renrinex.android.asdk.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.renrinex.android.asdk.core.log.LogUtil
import java.net.NetworkInterface
import java.util.Collections

object NetworkUtils {

    private const val TAG = "Oo"

    /**
     * @return 网络类型: 1 表示 WIFI, 2、3、4、5 表示 2G/3G/4G/5G, 0 表示没联网或无法判断
     */
    fun getNetworkType(context: Context): Int {
        // Without ACCESS_NETWORK_STATE the ConnectivityManager calls would throw, so 0 is returned
        // before querying.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return 0
        }
        // SDK_INT > 28 means API 29 and above.
        if (Build.VERSION.SDK_INT > 28) {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: Network = cm.activeNetwork ?: return 0
                // If the network vanished between calls, capabilities is null and !! throws; the
                // catch below logs it, and the method ends at the final return 0.
                val capabilities = cm.getNetworkCapabilities(network)!!
                when {
                    // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular
                    // transports gives 1.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return 1 // WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> { // 蜂窝网络
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // Example: LTE gives 4 and NR gives 5; any type not listed, including
                        // unknown, gives 0.
                        return when (telephonyManager.networkType) {
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            (TelephonyManager.NETWORK_TYPE_CDMA),
                            (TelephonyManager.NETWORK_TYPE_1xRTT),
                            (TelephonyManager.NETWORK_TYPE_IDEN),
                            (16) -> 2 // 16 GSM
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            (TelephonyManager.NETWORK_TYPE_EVDO_A),
                            (TelephonyManager.NETWORK_TYPE_HSDPA),
                            (TelephonyManager.NETWORK_TYPE_HSUPA),
                            (TelephonyManager.NETWORK_TYPE_HSPA),
                            (TelephonyManager.NETWORK_TYPE_EVDO_B),
                            (TelephonyManager.NETWORK_TYPE_EHRPD),
                            (TelephonyManager.NETWORK_TYPE_HSPAP),
                            (17) -> 3
                            TelephonyManager.NETWORK_TYPE_LTE,  // 4G
                            (TelephonyManager.NETWORK_TYPE_IWLAN),
                            (19) -> 4
                            TelephonyManager.NETWORK_TYPE_NR -> 5 // 20 5G
                            else -> 0
                        }
                    }
                }
                // A network that is neither Wi-Fi nor cellular, for example ethernet only, gives
                // 0.
                return 0
            } catch (e: Exception) {
                // After logging, control leaves the if-branch and reaches the final return 0.
                val msg = e.message
                LogUtil.logger.error("tag:{$TAG}, msg:{${msg ?: ""}}")
            }

        } else { // < 29
            val info = try {
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            } catch (e: Exception) {
                LogUtil.logger.error("tag:{$TAG}, msg:{${e.message ?: ""}}")
                return 0
            }
            // No active network, or one that is not available, gives 0.
            if (info == null || !info.isAvailable) {
                return 0
            }
            val type = info.type
            if (type == ConnectivityManager.TYPE_MOBILE) { //如果是手机网络，判断具体的网络类型
                // This uses the same generation table as the API 29+ branch, applied to the legacy
                // subtype.
                return when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS
                    , TelephonyManager.NETWORK_TYPE_EDGE
                    , TelephonyManager.NETWORK_TYPE_CDMA
                    , TelephonyManager.NETWORK_TYPE_1xRTT
                    , TelephonyManager.NETWORK_TYPE_IDEN
                    , 16 -> 2//16 GSM
                    TelephonyManager.NETWORK_TYPE_UMTS
                    , TelephonyManager.NETWORK_TYPE_EVDO_0
                    , TelephonyManager.NETWORK_TYPE_EVDO_A
                    , TelephonyManager.NETWORK_TYPE_HSDPA
                    , TelephonyManager.NETWORK_TYPE_HSUPA
                    , TelephonyManager.NETWORK_TYPE_HSPA
                    , TelephonyManager.NETWORK_TYPE_EVDO_B
                    , TelephonyManager.NETWORK_TYPE_EHRPD
                    , TelephonyManager.NETWORK_TYPE_HSPAP
                    , 17 -> 3
                    TelephonyManager.NETWORK_TYPE_LTE
                    , TelephonyManager.NETWORK_TYPE_IWLAN
                    , 19 -> 4
                    TelephonyManager.NETWORK_TYPE_NR -> 5//20 5G
                    else -> {
                        try { // 预防万一
                            info.subtypeName.let {
                                when {
                                    it.equals("TD-SCDMA", true)
                                            || it.equals("WCDMA", true) -> 3
                                    it.equals("CDMA2000", true) -> 3
                                    else -> 0
                                }
                            }
                        } catch (e: Exception) {
                            0
                        }
                    }
                }
            }
            // Types other than mobile and Wi-Fi fall through to 0.
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1
            }
        }
        return 0
    }

    /**
     * 获取 wlan0 adapter 的 mac地址
     */
    fun getMacAddress(): String {
        try {
            val all: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0, matched ignoring case, is used; the other
                // interfaces are skipped.
                if (!"wlan0".contentEquals(nif.name, true)) {
                    continue
                }
                // A null hardware address returns "" at once, without looking at later interfaces.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Formatter turns a negative byte into its unsigned hex, so -1 gives "FF".
                    // Example: bytes 02, AB build "02:AB:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b))
                }
                if (res1.isNotEmpty()) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            LogUtil.logger.error("tag:{$TAG}, msg:{Get mac address exception. ${ex.message}}")
        }
        // Reached when no wlan0 exists or the enumeration throws.
        return ""
    }

}
