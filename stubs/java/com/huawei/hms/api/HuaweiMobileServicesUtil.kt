// Stand-in for HUAWEI HMS Core's base (services util), which no registry serves: only the members the SDK calls.
package com.huawei.hms.api

import android.app.Application

object HuaweiMobileServicesUtil {
    private var application: Application? = null

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }
}
