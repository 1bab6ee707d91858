/*
 * Decides, for each navigation in the half-screen pay page, whether the WebView loads it itself.
 * Custom schemes go to the activity's handleUri or else to another app. http(s) addresses matching
 * WebChannelPlugin.allowedCallbackUrls may carry a "next" return, which is rebuilt and passed to
 * handleUri. Otherwise, when ApJsApi.headers is set, the page is reloaded with those headers.
 * onPageFinished reveals the page through the activity.
 */
package com.renrinex.android.asdk.channel.web

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renrinex.android.asdk.core.thread.HandlerPool
import unnamed.ApJsApi

class PayWebViewHalfScreenClient(private val activity: PayWebViewHalfScreenActivity): WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.onPageLoaded()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request == null) return false
        PayWebViewHalfScreenActivity.logger.debug("======shouldOverrideUrlLoading==2===${request.url}")
        val uri = request.url ?: return false
        val scheme = uri.scheme ?: return false
        // A custom-scheme uri is tried as the SDK return first; only when handleUri declines is it
        // sent out as ACTION_VIEW.
        if (scheme != "https" && scheme != "http") {
            // 非 http(s) 协议：交给外部应用打开
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                if (activity.handleUri(uri)) {
                    return true
                }
                if (request.url.toString().startsWith("weixin://wap")) {
                    // 跳转微信后延迟隐藏 WebView
                    HandlerPool.getMainHandler().postDelayed({
                        activity.webView.visibility = View.GONE
                    }, 2000L)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A custom scheme always returns true, even when no app could open it, so the WebView
            // never tries to load it.
            return true
        }
        val url = uri.toString()
        // 检查URL是否以配置的地址前缀开头
        val allowedUrls = WebChannelPlugin.allowedCallbackUrls
        if (allowedUrls.any { url.startsWith(it) }) {
            // 检查是否有"next"参数
            val nextParam = uri.getQueryParameter("next")
            // All other query parameters are appended to next. For example, next=N with a=1 and
            // b="x y" gives "N?a=1&b=x%20y", or "N&a=1&b=x%20y" when N already has a "?".
            val nextUri = if (nextParam != null) {
                // 只有当"next"参数存在时，才获取其他参数并拼接
                val otherParams =
                    uri.queryParameterNames.filter { it != "next" }
                        .joinToString("&") { "$it=${Uri.encode(uri.getQueryParameter(it))}" }
                // 检查"next"参数的URL是否已有查询参数
                if (nextParam.contains("?")) {
                    // 如果"next"参数的URL已有查询参数，使用"&"拼接
                    nextParam + "&$otherParams"
                } else {
                    // 如果"next"参数的URL没有查询参数，使用"?"拼接
                    nextParam + "?$otherParams"
                }
            } else {
                // 如果"next"参数为空，URI为空
                null
            }
            val isSuccess = if (nextUri != null) {
                try {
                    // 使用"next"参数拼接出的URI
                    activity.handleUri(Uri.parse(nextUri))
                } catch (e: Exception) {
                    // A next that cannot be parsed or handled counts as not handled, and the url
                    // falls through to the checks below.
                    false
                }
            } else {
                false
            }
            if (isSuccess) {
                return true
            }
        }
        // 若存在自定义请求头，带上请求头重新加载
        val headers = ApJsApi.headers
        // Loading again with the headers and returning true stops the WebView from also loading
        // the same url without them.
        if (headers.isNotEmpty()) {
            activity.webView.loadUrl(request.url.toString(), headers)
            return true
        }
        PayWebViewHalfScreenActivity.openExternalUrl(activity, uri.toString())
        // false lets the WebView load the url itself, even after openExternalUrl has opened it in
        // the browser.
        return false
    }
}
