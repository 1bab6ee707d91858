// Stand-in for HUAWEI HMS Core's game service (games), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos.games

import android.app.Activity
import com.huawei.hms.jos.games.buoy.BuoyClient

object Games {
    @JvmStatic
    fun getPlayersClient(activity: Activity) = PlayersClient()

    @JvmStatic
    fun getBuoyClient(activity: Activity) = BuoyClient()
}
