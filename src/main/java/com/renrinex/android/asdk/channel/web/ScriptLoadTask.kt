/*
 * Reads a state script from an already opened stream as UTF-8, caches network-fetched text under
 * its URL, then evaluates it with the params in the WebView on the main thread; the script result,
 * or the text of an error, goes to the callback.
 */
package com.renrinex.android.asdk.channel.web

import android.content.res.AssetManager
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import java.io.FileInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScriptLoadTask (
    private val inputStream: InputStream,
    private val stateScriptUrl: String,
    private val callback: (String) -> Unit,
    private val webView: CustomWebView,
    private val params: String?
) {

    suspend fun load() {
        try {
            val script = inputStream.readBytes().toString(Charsets.UTF_8)
            // Only scripts fetched from the network are cached
            if (inputStream !is FileInputStream && inputStream !is AssetManager.AssetInputStream) {
                WebChannelPlugin.saveToCache(stateScriptUrl, script)
            }
            withContext(Dispatchers.Main) {
                webView.evaluateJs(script, params, callback)
            }
        } catch (e: Throwable) {
            // A read or evaluation error reaches the callback as its toString text.
            callback(e.toString())
        }
    }
}
