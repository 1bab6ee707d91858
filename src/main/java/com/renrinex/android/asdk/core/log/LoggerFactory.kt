/*
 * Shared logging state: the cache of named loggers, the diagnose-log folder and the game's
 * callback. Logger.log reads all of these on every call.
 */
package com.renrinex.android.asdk.core.log

import java.util.concurrent.ConcurrentHashMap

object LoggerFactory {
    /** Folder for saved log files (diagnose logs), set once the SDK knows its app. */
    @JvmField
    var SAVE_FILE_PATH: String? = null

    /** The game's log callback from SDKInitConfig, if any. */
    @JvmField
    var logCallback: LoggedCallBack? = null

    /**
     * Holds one Logger2 per name, so repeated getLogger calls with the same tag return the same
     * object.
     */
    private val loggers = ConcurrentHashMap<String, Logger2>()

    @JvmStatic
    fun getLogger(name: String): Logger2 = loggers.getOrPut(name) { Logger2(name) }
}
