/*
 * Opens a full-screen WebView on the contact page. The URL is read from a shared static field in
 * onCreate, so it must be set before the activity starts.
 */
package com.renrinex.android.asdk.core.login

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the contact page at [CONTACT_US_URL] (set by FindAccountSpan) in a WebView; links of other
 * schemes go to their apps through ExternalLinkWebViewClient.
 */
class FindAccountActivity : Activity() {

    companion object {
        var CONTACT_US_URL = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // JavaScript is enabled so the contact page's scripts can run.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ExternalLinkWebViewClient(this)
        setContentView(webView)
        webView.loadUrl(CONTACT_US_URL)
    }
}
