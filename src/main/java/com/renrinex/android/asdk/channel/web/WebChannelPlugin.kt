package com.renrinex.android.asdk.channel.web

import android.net.Uri
import android.util.Log
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.rainbow.ConfigListener
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.utils.HexDigestUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WebChannelPlugin : ConfigListener {
    /**
     * Defaults to the bundled asset; a non-empty remote value replaces it.
     */
    var configUrl = "file:///android_asset/scripts/config.json"
    var configList: List<ChannelStateConfig>? = null
    /**
     * Remote values are added to these defaults, split on commas without trimming; the set drops
     * duplicates.
     */
    val allowedCallbackUrls = mutableSetOf(
        "https://open.gamesdk.example/asdk-pay-success-callback.html",
        "https://test-admin.gamesdk.example/asdk-pay-success-callback.html"
    )
    /**
     * Keyed by normalized host; loadStateScript reports "false" for a host that isn't present.
     */
    val channelMap = HashMap<String, ChannelStateConfig>()

    /**
     * Write errors are swallowed, so caching is best effort.
     */
    fun saveToCache(url: String, content: String) {
        val f = getCacheFile(url)
        try {
            f.parentFile?.mkdirs()
            f.writeText(content)
        } catch (_: Throwable) {
        }
    }

    /**
     * The same URL always maps to the same file, since the name comes from the MD5 of its UTF-8
     * bytes.
     */
    fun getCacheFile(url: String): File{
        var md5Bytes: ByteArray? = null
        val instance = try {
            MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("apkpatch-MD5", "toMD5Byte, MessageDigest.getInstance crash!")
            null
        }
        if (instance != null) {
            val bytes = try {
                url.toByteArray(Charsets.UTF_8)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                Log.e("apkpatch-MD5", "toMD5Byte, source.getBytes crash!")
                null
            }
            if (bytes != null) {
                md5Bytes = instance.digest(bytes)
            }
        }
        // Hex string of the MD5 digest, empty if it could not be computed
        val md5Str = if (md5Bytes != null && md5Bytes.size == 16) {
            // Each of the 16 bytes becomes two digits, high nibble first: byte 0xA3 picks
            // HEX_DIGITS[10] then HEX_DIGITS[3]; the mask after ushr keeps sign-extended negative
            // bytes in range.
            val chars = CharArray(32)
            var index = 0
            for (b in md5Bytes) {
                chars[index++] = HexDigestUtils.HEX_DIGITS[(b.toInt() ushr 4) and 0xf]
                chars[index++] = HexDigestUtils.HEX_DIGITS[b.toInt() and 0xf]
            }
            String(chars)
        } else {
            ""
        }
        return File(ASDKManager.app.cacheDir, "webChannelPlugin/$md5Str")
    }

    fun openInputStream(url: String): InputStream? {
        val app = ASDKManager.app
        return runCatching {
            // Asset URLs open from the app's assets with the prefix stripped; http and https read
            // the cached file when present, else the network; any other scheme or a thrown error
            // gives null.
            when {
                url.startsWith("file:///android_asset/") ->
                    app.assets.open(url.removePrefix("file:///android_asset/"))
                url.startsWith("https://") || url.startsWith("http://") -> {
                    val file = getCacheFile(url)
                    if (file.exists()) {
                        FileInputStream(file)
                    } else {
                        URL(url).openStream()
                    }
                }
                else -> null
            }
        }.getOrNull()
    }

    fun initConfig(){
        // An empty value keeps the current config URL.
        RainbowConfig.getValue("webChannelPluginConfig")?.let {
            if (it.isNotEmpty()) {
                configUrl = it
            }
        }
        // This object's onConfigUpdated receives config URL changes; callback URLs get a lambda
        // instead.
        RainbowConfig.addListener("webChannelPluginConfig", this)
        RainbowConfig.getValue("webChannelCallbackUrls")?.let {
            if (it.isNotEmpty()) {
                allowedCallbackUrls += it.split(",")
            }
        }
        RainbowConfig.addListener("webChannelCallbackUrls") { addCallbackUrls(it) }
    }

    fun addCallbackUrls(v: String) {
        if (v.isNotEmpty()) {
            allowedCallbackUrls += v.split(",")
        }
    }

    fun getNormalizedHost(uri: Uri): String? {
        return if (uri.host?.startsWith("www.") == true) {
            uri.host?.removePrefix("www.")
        } else {
            uri.host
        }
    }

    /**
     * Every early exit reports "false" through the callback and returns false. A true return means
     * the script result (or "false" when the script can't be opened) arrives later through the
     * callback.
     */
    fun loadStateScript(
        webView: CustomWebView,
        state: String,
        params: String?,
        callback: (String) -> Unit
    ): Boolean {
        // The page's current URL, not the script, decides which channel config applies.
        val url = webView.url
        if (url == null) {
            callback("false")
            return false
        }
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            callback("false")
            return false
        }
        val host = getNormalizedHost(uri)
        if (host == null) {
            callback("false")
            return false
        }

        val channelConfig = channelMap[host]

        if (channelConfig == null) {
            callback("false")
            return false
        }

        val stateScriptUrl = channelConfig.stateMap[state]
        if (stateScriptUrl == null) {
            callback("false")
            return false
        }

        // Opening the stream (a network fetch when not cached) runs in the coroutine, off the
        // caller's thread, as do reading and evaluation; a script that can't be opened reports
        // "false" through the callback from there.
        CoroutineScope(Dispatchers.IO).launch {
            val inputStream = openInputStream(stateScriptUrl)
            if (inputStream == null) {
                // This "false" is sent from the IO thread, not the main one.
                callback("false")
                return@launch
            }
            ScriptLoadTask(inputStream, stateScriptUrl, callback, webView, params).load()
        }

        return true
    }

    /**
     * Only the stored URL changes here; nothing in this method reloads the config.
     */
    override fun onConfigUpdated(keyValue: String) {
        if (keyValue.isNotEmpty()) {
            configUrl = keyValue
        }
    }

}
