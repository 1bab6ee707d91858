/*
 * Receives activity lifecycle callbacks for the whole app once AppLifecycleManager registers it,
 * and logs each event through the manager's logger. Start and stop events move
 * AppLifecycleManager.startedCount up and down, so it holds the number of activities currently
 * started. Creation and pause also call TDDiag.syncConfig with false.
 */
package com.renrinex.android.asdk.core.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.tddiag.TDDiag

/**
 * 功能：监听Activity生命周期
 */
internal class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLifecycleManager.log.info("===onActivityCreated======$activity")
        TDDiag.syncConfig(false)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLifecycleManager.log.info("===onActivityDestroyed======$activity")
    }

    override fun onActivityPaused(activity: Activity) {
        AppLifecycleManager.log.info("===onActivityPaused======$activity")
        TDDiag.syncConfig(false)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLifecycleManager.log.info("===onActivitySaveInstanceState======$activity")
    }

    override fun onActivityStarted(activity: Activity) {
        // Each start is matched by a stop below; for example, A started gives 1, B started gives
        // 2, and A stopped gives 1 again.
        AppLifecycleManager.startedCount++
        AppLifecycleManager.log.info("===onActivityStarted======" + activity + ", numStarted:" + AppLifecycleManager.startedCount)
    }

    override fun onActivityStopped(activity: Activity) {
        // The count falls back to 0 once every started activity has stopped.
        AppLifecycleManager.startedCount--
        AppLifecycleManager.log.info("===onActivityStopped======" + activity + ", numStarted:" + AppLifecycleManager.startedCount)
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
