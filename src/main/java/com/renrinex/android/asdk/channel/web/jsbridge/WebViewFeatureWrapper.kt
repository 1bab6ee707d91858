/*
 * Decorates another IWebViewFeature and forwards every call unchanged to the wrapped instance,
 * except publishEventToH5. That method builds a javascript: URL that calls
 * ApJsBridge._handleMessageFromQQLive. It runs the URL through the wrapped feature's
 * loadJavaScript, so events reach the page through that bridge object instead of the wrapped
 * feature's own publishing path.
 */
package com.renrinex.android.asdk.channel.web.jsbridge

import android.content.Context
import com.tencent.qqlive.module.jsapi.JSAPILog
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature
import com.renrinex.android.asdk.core.log.LogUtil

/**
 * 包装 WebViewFeature，拦截 publishEventToH5 的调用，改为通过 ApJsBridge 向 H5 派发事件
 */
class WebViewFeatureWrapper(
    private val feature: IWebViewFeature
) : IWebViewFeature {

    override fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
        feature.addJavascriptInterface(obj, interfaceName)
    }

    override fun callJSFunction(functionName: String?, jsonData: String?) {
        feature.callJSFunction(functionName, jsonData)
    }

    override fun canGoBack(): Boolean = feature.canGoBack()

    override fun closeH5() {
        feature.closeH5()
    }

    override fun getContext(): Context? = feature.getContext()

    override fun getTbsCoreVersion(): Int = feature.getTbsCoreVersion()

    override fun getUrl(): String? = feature.getUrl()

    override fun goBack() {
        feature.goBack()
    }

    override fun hidden() {
        feature.hidden()
    }

    override fun isTbsCore(): Boolean = feature.isTbsCore()

    override fun loadJavaScript(js: String?) {
        feature.loadJavaScript(js)
    }
    override fun reload() {
        feature.reload()
    }
    override fun setX5VideoParams(key: String?, value: Any?): Boolean {
        return feature.setX5VideoParams(key, value)
    }

    override fun show() {
        feature.show()
    }

    /**
     * 重写 publishEventToH5 方法，通过 ApJsBridge._handleMessageFromQQLive 将 eventName 传给 H5，
     * 不调用原始的 feature.publishEventToH5
     */
    override fun publishEventToH5(eventName: String) {
        // eventName is inserted verbatim as the call's argument, so it must already be a valid
        // JavaScript expression, such as a quoted string or a JSON literal.
        val loadUrl = "javascript:ApJsBridge._handleMessageFromQQLive($eventName)"
        LogUtil.debug("ApWebViewFeature",loadUrl)
        // A failure while loading the script is logged and swallowed, so publishing never throws
        // to the caller.
        try {
            feature.loadJavaScript(loadUrl)
        } catch (e: Exception) {
            JSAPILog.e("ApWebViewFeature", e)
        }
    }
}
