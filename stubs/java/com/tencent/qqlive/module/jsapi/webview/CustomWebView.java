// Stand-in for the qqlive jsapi WebView library, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.jsapi.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

/**
 * The system WebView with the bridge features: an InjectedChromeClient set on it is attached (its
 * API object injected); scripts run through evaluateJavascript. There is no X5 core.
 */
public class CustomWebView extends WebView implements IWebViewFeature {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof InjectedChromeClient) ((InjectedChromeClient) client).attachWebView(this);
    }

    /** Runs the script; if it can't be started, onError gets the error's text. */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback,
                                   Function1<? super String, Unit> onError) {
        try {
            evaluateJavascript(script, resultCallback);
        } catch (RuntimeException e) {
            onError.invoke(e.toString());
        }
    }

    @Override
    public void callJSFunction(String functionName, String jsonData) {
        loadJavaScript(functionName + "(" + (jsonData == null ? "" : jsonData) + ")");
    }

    @Override
    public void closeH5() {
        if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }

    @Override
    public int getTbsCoreVersion() {
        return 0;
    }

    @Override
    public boolean isTbsCore() {
        return false;
    }

    @Override
    public void loadJavaScript(String js) {
        evaluateJavascript(js.startsWith("javascript:") ? js.substring(11) : js, null);
    }

    @Override
    public void publishEventToH5(String eventName) {
        loadJavaScript("window.dispatchEvent(new Event(" + JSONObject.quote(eventName) + "))");
    }

    @Override
    public void hidden() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean setX5VideoParams(String key, Object value) {
        return false;
    }
}
