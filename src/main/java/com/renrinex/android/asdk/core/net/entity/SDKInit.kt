/*
 * Request and reply for SDK init, keyed by app_id. Every top-level reply field is optional and is
 * null when absent.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SDKInitReq(@SerialName("app_id") val appId: String)

/** init_asdk: the app's keys, extra hosts, login methods and partner packages. */
@Serializable
data class SDKInitRsp(
    val encryption: Encryption? = null,
    val hosts: Hosts? = null,
    @SerialName("login_method_list") val loginMethodList: List<LoginMethod>? = null,
    @SerialName("package_names") val packageNames: List<String>? = null,
) {
    /**
     * private_key and apk_sign have no defaults, so an encryption object missing either one fails
     * to decode. debug_apk_sign may be left out.
     */
    @Serializable
    data class Encryption(
        @SerialName("private_key") val privateKey: String,
        @SerialName("apk_sign") val apkSign: String,
        @SerialName("debug_apk_sign") val debugApkSign: String = "",
    )

    /**
     * Both host lists are optional and null when absent.
     */
    @Serializable
    data class Hosts(
        val biz: List<String>? = null,
        @SerialName("beacon_report") val beaconReport: List<String>? = null,
    )
}
