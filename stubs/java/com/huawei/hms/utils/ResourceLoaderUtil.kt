// Stand-in for HUAWEI HMS Core's base (resource loader), which no registry serves: only the members the SDK calls.
package com.huawei.hms.utils

import android.content.Context

object ResourceLoaderUtil {
    private var context: Context? = null

    @JvmStatic
    fun setmContext(context: Context) {
        this.context = context
    }
}
