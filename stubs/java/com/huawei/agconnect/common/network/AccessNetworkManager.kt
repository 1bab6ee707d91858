// Stand-in for HUAWEI AppGallery Connect's network switch, which no registry serves: only the members the SDK calls.
package com.huawei.agconnect.common.network

class AccessNetworkManager private constructor() {
    private var accessNetwork = false

    fun setAccessNetwork(allowed: Boolean) {
        // Here the flag is only stored and never read; the library uses it to allow or block its
        // own network access.
        accessNetwork = allowed
    }

    companion object {
        @JvmStatic
        val instance = AccessNetworkManager()
    }
}
