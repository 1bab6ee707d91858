/*
 * Describes one login entry. The server's list is used when it has a method usable on the device;
 * otherwise the local HUAWEI ID entry is used.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

/** A login method; type says which login task runs it (any other type opens the system browser). */
@Serializable
data class LoginMethod(
    val method_id: String,
    val type: Int,
    val title: String = "",
    val icon: String = "",
    val url: String = "",
    val package_name: String? = null,
    val version_code: Int = 0,
) {
    /**
     * True only for type 3.
     */
    fun isHuaWeiLogin() = type == TYPE_HUAWEI

    /**
     * localLoginMethodList builds a new single-item list on every read, so a caller can change its
     * copy without affecting later reads.
     */
    companion object {
        const val TYPE_WEBVIEW = 1
        const val TYPE_APP = 2
        const val TYPE_HUAWEI = 3

        /** Used when the server gave no method usable on this device. */
        val localLoginMethodList: ArrayList<LoginMethod>
            get() = arrayListOf(LoginMethod("huawei", TYPE_HUAWEI, "HUAWEI ID"))
    }
}
