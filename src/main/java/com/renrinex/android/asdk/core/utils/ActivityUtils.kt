/*
 * Sets up an SDK activity's window to be full screen over a game. From API 28, content may extend
 * into short-edge display cutouts. From API 30, the system bars are hidden and come back only
 * briefly on a swipe. Older versions get no change, and register is the same call.
 */
package com.renrinex.android.asdk.core.utils

import android.app.Activity
import android.os.Build
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

/** Keeps the SDK's screens drawn over a game full-screen, as the game is. */
object ActivityUtils {
    @JvmStatic
    fun initActivity(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.run {
                hide(WindowInsets.Type.systemBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    @JvmStatic
    fun register(activity: Activity) = initActivity(activity)
}
