/*
 * Warms the web channel cache: every http or https URL in the config's stateMap that has no cache
 * file yet is read fully as UTF-8 text and saved, and the callback runs afterwards.
 */
package com.renrinex.android.asdk.channel.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Caches every http(s) URL of the config that has no cache file yet,
 * then invokes [callback] on the main thread.
 */
suspend fun prefetchResources(config: ChannelStateConfig, callback: (() -> Unit)) {
    for (url in config.stateMap.values) {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            val cacheFile = WebChannelPlugin.getCacheFile(url)
            // Checking the cache file first means repeated calls fetch only the missing entries; a
            // null stream skips that URL.
            if (!cacheFile.exists()) {
                val inputStream = WebChannelPlugin.openInputStream(url)
                if (inputStream != null) {
                    try {
                        inputStream.use {
                            val text = String(it.readBytes(), Charsets.UTF_8)
                            WebChannelPlugin.saveToCache(url, text)
                        }
                    } catch (e: Throwable) {
                        // a URL that fails to load is skipped
                    }
                }
            }
        }
    }
    // Only the callback is moved to Main; the loop runs on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        callback()
    }
}
