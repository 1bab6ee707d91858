/*
 * Evaluates the script followed by a handle(params) call in the CustomWebView and passes the
 * result string to callback.
 */
package com.renrinex.android.asdk.channel.web

import android.webkit.ValueCallback
import com.tencent.qqlive.module.jsapi.webview.CustomWebView

internal typealias EvaluateJsCallback = (String) -> Unit

internal suspend fun  CustomWebView.evaluateJs(content: String, params: String?, callback: EvaluateJsCallback) {
    evaluateJavascript("$content\nhandle(${params ?: ""})", ValueCallback<String> {
        callback(it)
    }, callback)
}
