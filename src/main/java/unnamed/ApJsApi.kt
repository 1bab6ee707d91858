/*
 * A JavaScript bridge for the pay pages: page script calls the @JavascriptInterface methods, and
 * dispatchEvent pushes JSON events back to the page. Headers and payment data sit in companion
 * fields, so every instance shares them.
 */
package unnamed

import android.app.Activity
import android.webkit.JavascriptInterface
import com.renrinex.android.asdk.channel.web.WebChannelPlugin
import com.renrinex.android.asdk.channel.web.jsbridge.JsResponse
import com.renrinex.android.asdk.core.R
import com.tencent.qqlive.module.jsapi.api.BaseJsApi
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import org.json.JSONObject

/** The object that the pay pages reach as `ApJsBridge`. */
class ApJsApi : BaseJsApi() {
    companion object {
        /** Headers the page asks for: its http(s) navigations are loaded again with them. */
        @JvmField
        val headers = HashMap<String, String>()

        /** The half-screen payment, handed to the page by [getPaymentInfo]. */
        @JvmField
        val paymentJson = JSONObject()
    }

    /** Sends `{"event", "data"}` to the page's ApJsBridge._handleMessageFromQQLive. */
    fun dispatchEvent(event: String, data: Any?) {
        mWebViewFeature?.publishEventToH5(JSONObject().put("event", event).put("data", data ?: JSONObject.NULL).toString())
    }

    @JavascriptInterface
    fun getPaymentInfo(): String = JsResponse(null, paymentJson.toString()).toJson()

    @JavascriptInterface
    fun setHeaders(json: String) {
        val obj = JSONObject(json)
        // Invalid JSON throws in the constructor before this clear, so the old headers stay. Valid
        // JSON replaces the whole set.
        headers.clear()
        obj.keys().forEach { headers[it] = obj.getString(it) }
    }

    /** Runs the site's script for [state] (WebChannelPlugin); its result comes back as event "stateScriptResult". */
    @JavascriptInterface
    fun loadStateScript(state: String, params: String?) {
        // Returns without doing anything if there is no feature, its context is not an Activity,
        // or R.id.web_view is absent.
        val webView = (mWebViewFeature?.context as? Activity)?.findViewById<CustomWebView>(R.id.web_view) ?: return
        // @JavascriptInterface calls arrive off the UI thread, so the script run is posted to the
        // WebView.
        webView.post {
            WebChannelPlugin.loadStateScript(webView, state, params) { dispatchEvent("stateScriptResult", it) }
        }
    }
}
