/*
 * Reads the active network's capabilities and checks for the internet capability. runCatching
 * turns any throw, such as one from a missing network-state permission, into false. A null active
 * network or null capabilities also give false.
 */
package com.renrinex.android.asdk.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkAvailability {
    /** True when the active network reaches the internet; false too when it can't be read. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.getNetworkCapabilities(cm.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }.getOrDefault(false)
}
