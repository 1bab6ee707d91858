/*
 * Keeps server config strings by key and calls the listeners for a key when update brings a new or
 * changed value for it. Concurrent maps and copy-on-write lists let update, addListener and
 * getValue run from different threads.
 */
package com.renrinex.android.asdk.core.rainbow

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

fun interface ConfigListener {
    fun onConfigUpdated(keyValue: String)
}

/** The remote config (get_config) by key; listeners hear of each key whose value changes. */
object RainbowConfig {
    val defaultConfigs: Map<String, String> = emptyMap()
    val remoteConfigs = ConcurrentHashMap<String, String>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigListener>>()

    @JvmStatic
    fun getValue(key: String): String? = remoteConfigs[key] ?: defaultConfigs[key]

    @JvmStatic
    fun addListener(key: String, listener: ConfigListener) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    @JvmStatic
    fun update(configs: Map<String, String>) {
        for ((key, value) in configs) {
            // put returns the previous value, so a first put (null before) or a change notifies
            // listeners, while re-sending "1" over "1" stays silent. Listeners run on the thread
            // that calls update.
            if (remoteConfigs.put(key, value) != value) {
                listeners[key]?.forEach { it.onConfigUpdated(value) }
            }
        }
    }
}
