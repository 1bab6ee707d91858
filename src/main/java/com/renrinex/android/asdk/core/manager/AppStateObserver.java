/*
 * Turns lifecycle ON_STOP and ON_START events into app background and foreground notifications.
 * Each handler first updates the shared AppLifecycleManager.isForeground flag and logs it. It then
 * calls each listener in the matching list in order and asks TDDiag to sync its config, with false
 * on leaving and true on returning. When the list is empty, neither the listeners nor TDDiag are
 * touched.
 */
package com.renrinex.android.asdk.core.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.tddiag.TDDiag;
import com.renrinex.android.asdk.core.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

public final class AppStateObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        Logger2 logger = AppLifecycleManager.log;
        logger.info("AppState : App进入后台");
        // Set before the loop because each listener receives !isForeground, so background
        // listeners get true and foreground listeners get false.
        AppLifecycleManager.isForeground = false;
        logger.info("setAppOut, IsBackground: {}", Boolean.TRUE);
        // Going to the background notifies outListeners, and coming to the foreground notifies
        // inListeners.
        ArrayList listeners = AppLifecycleManager.outListeners;
        if (!listeners.isEmpty()) {
            logger.info("enter background");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((AppStateListener) it.next()).onStateChanged(!AppLifecycleManager.isForeground);
            }
            // A listener that adds or removes list entries during the loop makes the ArrayList
            // iterator throw ConcurrentModificationException before this sync is reached.
            TDDiag.syncConfig(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppForegrounded() {
        Logger2 logger = AppLifecycleManager.log;
        logger.info("AppState : App回到前台");
        AppLifecycleManager.isForeground = true;
        logger.info("setAppIn, IsBackground: {}", Boolean.FALSE);
        ArrayList listeners = AppLifecycleManager.inListeners;
        if (!listeners.isEmpty()) {
            logger.info("enter foreground");
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((AppStateListener) it.next()).onStateChanged(!AppLifecycleManager.isForeground);
            }
            TDDiag.syncConfig(true);
        }
    }
}
