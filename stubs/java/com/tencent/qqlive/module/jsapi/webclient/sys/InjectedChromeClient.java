// Stand-in for the qqlive jsapi WebView library, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.jsapi.webclient.sys;

import android.content.Context;
import android.webkit.WebChromeClient;
import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

/**
 * A WebChromeClient that puts its API object into the page under its name: CustomWebView calls
 * attachWebView when the client is set, which adds the object through addJavascriptInterface
 * and hands a BaseJsApi object the features.
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String name;
    private final Object api;
    protected IWebViewFeature feature;

    public InjectedChromeClient(Context context, String name, Object api) {
        this.name = name;
        this.api = api;
    }

    public void attachWebView(IWebViewFeature feature) {
        this.feature = feature;
        if (feature != null) feature.addJavascriptInterface(api, name);
        if (api instanceof BaseJsApi) ((BaseJsApi) api).attachWebView(feature);
    }
}
