/*
 * Static reads of the http.agent system property, which is null when unset, and of the device's
 * supported ABIs.
 */
package com.renrinex.android.asdk.core.utils

import android.os.Build

object DeviceInfo {
    @JvmStatic
    fun getUserAgent(): String? = System.getProperty("http.agent")

    @JvmStatic
    fun getSupportedAbis(): Array<String>? = Build.SUPPORTED_ABIS
}
