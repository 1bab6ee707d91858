// Stand-in for the qqlive jsapi WebView library, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;

/** What a page's JS bridge may do with its WebView (CustomWebView implements it). */
public interface IWebViewFeature {
    void addJavascriptInterface(Object obj, String interfaceName);

    void callJSFunction(String functionName, String jsonData);

    boolean canGoBack();

    void closeH5();

    Context getContext();

    int getTbsCoreVersion();

    String getUrl();

    void goBack();

    void hidden();

    boolean isTbsCore();

    void loadJavaScript(String js);

    void publishEventToH5(String eventName);

    void reload();

    boolean setX5VideoParams(String key, Object value);

    void show();
}
