// Stand-in for HUAWEI HMS Core's network framework logger, which no registry serves: only the members the SDK calls.
package com.huawei.hms.framework.common

import android.util.Log

object Logger {
    @JvmStatic
    fun e(tag: String, msg: Any?) {
        Log.e(tag, msg.toString())
    }
}
