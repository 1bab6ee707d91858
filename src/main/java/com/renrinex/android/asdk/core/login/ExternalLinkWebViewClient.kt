/*
 * Lets the WebView load http and https links itself, and hands links with any other scheme to an
 * outside app through an ACTION_VIEW intent started from the owning activity.
 */
package com.renrinex.android.asdk.core.login

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ExternalLinkWebViewClient(private val activity: FindAccountActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.d("", "==shouldOverrideUrlLoading==${request?.url}")
        request?.url?.let { url ->
            when (url.scheme) {
                null -> return false
                "https", "http" -> return false
                else -> {
                    // Non-http(s) schemes are handed to an external app
                    val intent = Intent(Intent.ACTION_VIEW, url)
                    try {
                        // FLAG_ACTIVITY_NEW_TASK opens the target app in its own task; if the
                        // launch throws, for example because no app handles the scheme, the error
                        // is only logged.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        Log.d("", "==shouldOverrideUrlLoading=exception=${exception.message}")
                    }
                    // Returns true even when the launch failed, so the WebView never tries to load
                    // a non-web URL itself.
                    return true
                }
            }

        }

        // A null request or URL ends here, so the WebView handles loading.
        return false

    }

}
