/*
 * Hands out Handlers for the main looper and for named background HandlerThreads, creating each
 * one lazily. createHandler caches one Handler per HandlerType in a synchronized map, and the
 * per-type getters also keep it in their own field, so repeated calls return the same Handler.
 */
package com.renrinex.android.asdk.core.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.renrinex.android.asdk.core.log.LogUtil
import java.util.Collections
import java.util.HashMap

object HandlerPool {
    @Volatile
    private var mainHandler: Handler? = null
    private var jniReportHandler: Handler? = null
    @JvmField
    var beaconReportHandler: Handler? = null
    private var defaultReportHandler:Handler? = null
    private var reportHandler:Handler? = null
    private val handlerLock = Any()
    private val handlerThreads: MutableMap<HandlerType, Handler?> =
        Collections.synchronizedMap(HashMap<HandlerType, Handler?>())

    @JvmStatic
    fun createHandler(type: HandlerType): Handler? {
        if (handlerThreads.containsKey(type)) {
            return handlerThreads[type]
        }
        var handler: Handler? = null
        try {
            // The thread is named after the enum constant, and its looper getter waits until the
            // thread has prepared one. A null looper means the thread has ended, so it is quit and
            // nothing is cached.
            val thread = HandlerThread(type.name)
            thread.start()
            val looper = thread.looper
            if (looper != null) {
                handler = Handler(looper)
                handlerThreads[type] = handler
            } else {
                thread.quit()
            }
        } catch (e: StackOverflowError) {
            // On StackOverflowError the result is null and the type stays uncached, so a later
            // call tries again.
            LogUtil.logger.warn(e.message, e)
        }
        return handler
    }

    @Synchronized
    fun getJniReportHandler(): Handler {
        if (jniReportHandler == null) {
            jniReportHandler = createHandler(HandlerType.JniReportHandler)
        }
        return jniReportHandler!!
    }

    @Synchronized
    @JvmStatic
    fun getDefaultReportHandler():Handler? {
        if (defaultReportHandler == null) {
            defaultReportHandler = createHandler(HandlerType.DefaultReportHandler)
        }
        return defaultReportHandler
    }

    @JvmStatic
    fun getMainHandler(): Handler {
        // Double-checked locking on handlerLock; the volatile field makes the built Handler
        // visible to other threads.
        if (mainHandler == null) {
            synchronized(handlerLock) {
                if (mainHandler == null) {
                    mainHandler = Handler(Looper.getMainLooper())
                }
            }
        }
        return mainHandler!!
    }

    @Synchronized
    fun getBeaconReportHandler(): Handler? {
        if (beaconReportHandler == null) {
            beaconReportHandler = createHandler(HandlerType.BeaconReportHandler)
        }
        return beaconReportHandler
    }

}
