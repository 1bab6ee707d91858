// Stand-in for HUAWEI HMS Core's game service (floating buoy), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos.games.buoy

import android.util.Log

class BuoyClient internal constructor() {
    /**
     * Only writes a log line, whereas HMS shows the floating buoy.
     */
    fun showFloatWindow() {
        Log.d("HMS", "buoy shown")
    }
}
