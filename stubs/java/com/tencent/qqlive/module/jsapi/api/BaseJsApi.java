// Stand-in for the qqlive jsapi WebView library, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.jsapi.api;

import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

/** Base of an API object put into a page: InjectedChromeClient hands it the page's WebView features. */
public class BaseJsApi {
    protected IWebViewFeature mWebViewFeature;

    public void attachWebView(IWebViewFeature feature) {
        mWebViewFeature = feature;
    }
}
