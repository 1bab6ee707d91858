/*
 * Shows a payment page in a half-screen WebView. onCreate reads the page address from the intent
 * data, installs PayWebViewHalfScreenClient and the ApJsBridge script object, and loads the page
 * while it is still hidden. The client then calls onPageLoaded to reveal the page and handleUri
 * for custom-scheme returns, which open the dialog and close this screen. openExternalUrl lets the
 * client send chosen addresses to the system browser.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.renrinex.android.asdk.core.DialogLauncher
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import org.json.JSONObject
import unnamed.ApJsApi

/**
 * Half-screen payment: WebChannel's pay url is the page itself, or a JSON object whose "url" is the
 * page; the page reads the payment from ApJsBridge and ends at the `<package>.asdkcallback` return.
 */
class PayWebViewHalfScreenActivity : Activity() {
    companion object {
        @JvmField
        val logger = LoggerFactory.getLogger("PayWebViewHalfScreenActivityLog")

        /** Opens [url] in the system browser when it starts with one of remote config "webChannelExternalUrls". */
        fun openExternalUrl(activity: Activity, url: String) {
            // The config is a comma-separated prefix list; empty pieces are dropped so a trailing
            // comma cannot match every url. Nothing happens when no prefix matches.
            val prefixes = RainbowConfig.getValue("webChannelExternalUrls").orEmpty().split(",").filter { it.isNotEmpty() }
            if (prefixes.any { url.startsWith(it) }) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    internal val webView by lazy { findViewById<CustomWebView>(R.id.web_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_webview_activity)
        val data = intent?.data?.toString()
        // Data not starting with "{" is used as is (null stays null). A JSON object without a
        // readable "url" string gives null, and the screen finishes.
        val url = if (data?.startsWith("{") != true) data else runCatching { JSONObject(data).getString("url") }.getOrNull()
        if (url == null) {
            finish()
            return
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Kept invisible until onPageFinished calls onPageLoaded, so a half-drawn page is never
        // shown.
        webView.visibility = View.INVISIBLE
        webView.webViewClient = PayWebViewHalfScreenClient(this)
        webView.webChromeClient = InjectedChromeClient(this, "ApJsBridge", ApJsApi())
        findViewById<Toolbar>(R.id.tool_bar).run {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { finish() }
        }
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    fun onPageLoaded() {
        webView.visibility = View.VISIBLE
    }

    /** A `<package>.asdkcallback` uri ends the page and goes to DialogActivity; others are not handled. */
    fun handleUri(uri: Uri): Boolean {
        // The scheme depends on the host app's package name, so only that app's own return uris
        // are taken here.
        if (uri.scheme != "$packageName.asdkcallback") return false
        DialogLauncher.openDialog(this, uri)
        finish()
        return true
    }
}
