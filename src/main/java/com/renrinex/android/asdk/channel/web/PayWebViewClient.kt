/*
 * Routes navigation in the payment WebView: http and https pages stay in the view, reloaded with
 * the extra headers when any are set; the app's own callback scheme opens a dialog and finishes
 * the activity; any other scheme goes to an external app through an ACTION_VIEW intent.
 */
package com.renrinex.android.asdk.channel.web

import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renrinex.android.asdk.core.DialogLauncher
import com.renrinex.android.asdk.core.thread.HandlerPool
import unnamed.ApJsApi

class PayWebViewClient(private val activity: PayWebViewActivity) : WebViewClient() {
    companion object{
        private fun hideWebView(activity: PayWebViewActivity) {
            activity.webView.visibility = View.GONE
        }
    }


    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request == null) return false
        PayWebViewActivity.logger.debug("======shouldOverrideUrlLoading==1===" + request.url)
        val url = request.url ?: return false
        val scheme = url.scheme ?: return false

        if (scheme == "https" || scheme == "http") {
            // Reload with the extra headers when there are any
            return if (ApJsApi.headers.isNotEmpty()) {
                // Returning true after loadUrl drops the original request, so the page loads once,
                // with the headers.
                activity.webView.loadUrl(request.url.toString(), ApJsApi.headers)
                true
            } else {
                false
            }
        }

        // Other schemes are handed to an external app
        val intent = Intent(Intent.ACTION_VIEW, url)
        try {
            if (url.scheme == activity.packageName + ".asdkcallback") {
                DialogLauncher.openDialog(activity, url)
                activity.finish()
                return true
            }
            // For this prefix the WebView is hidden two seconds after the external app is
            // launched.
            if (request.url.toString().startsWith("weixin://wap")) {
                HandlerPool.getMainHandler()
                    .postDelayed({ hideWebView(activity) }, 2 * 1000)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // A failed launch is only logged; true is still returned, so the WebView never loads
            // the non-web URL itself.
            e.printStackTrace()
        }
        return true
    }
}
