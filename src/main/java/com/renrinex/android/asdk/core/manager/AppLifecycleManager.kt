/*
 * Holds app-wide lifecycle state that other classes read and write: the shared logger, two
 * listener lists, the foreground flag and the started-activity counter. register hooks the
 * activity callbacks at once and posts the process-level observer to the main handler.
 */
package com.renrinex.android.asdk.core.manager

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.thread.HandlerPool

/**
 * 功能：监听App生命周期
 */
internal object AppLifecycleManager {
    @JvmField
    val log: Logger2 = LoggerFactory.getLogger("ASDKAppLifecycleManagerLog")
    val logger get() = log

    @JvmField
    val outListeners = ArrayList<AppStateListener>()
    @JvmField
    val inListeners = ArrayList<AppStateListener>()

    private val lifecycleCallbacks: ActivityLifecycleListener =
        ActivityLifecycleListener()

    @JvmField
    var isForeground: Boolean = false

    /**
     * Changed only by ActivityLifecycleListener's start and stop callbacks, which the framework
     * delivers on the main thread.
     */
    var startedCount: Int = 0

    fun register(application: Application) {
        log.info("===register---ASDKAppLifecycleManager-======")
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // Posted because ProcessLifecycleOwner observers must be added on the main thread,
        // whichever thread calls register.
        HandlerPool.getMainHandler().post { this.registerProcessObserver() }
    }


    // 注册进程生命周期的观察者
    private fun registerProcessObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppStateObserver())
    }
}
