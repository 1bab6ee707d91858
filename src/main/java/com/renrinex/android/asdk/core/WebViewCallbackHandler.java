/*
 * Serves as the InvocationHandler of a proxy around a provider object, forwarding each call by
 * reflection with the same arguments and returning its result.
 */
package com.renrinex.android.asdk.core;

import com.renrinex.android.asdk.core.log.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Logs each call on a created WebView provider and hands it on unchanged. */
public final class WebViewCallbackHandler implements InvocationHandler {
    private final Object provider;

    public WebViewCallbackHandler(Object provider) {
        this.provider = provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        LogUtil.debug("WebViewHook", "---WebViewProvider---" + method.getName());
        // An exception thrown by the provider leaves method.invoke wrapped in
        // InvocationTargetException, and this handler passes that wrapper on.
        return method.invoke(provider, args);
    }
}
