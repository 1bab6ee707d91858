/*
 * A dynamic-proxy handler that forwards every call to a wrapped WebView provider object and logs
 * each method name and the target. For createWebView it also wraps the returned object in a second
 * proxy driven by WebViewCallbackHandler, so calls on the created provider pass through that
 * handler as well.
 */
package com.renrinex.android.asdk.core;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.renrinex.android.asdk.core.log.LogUtil;

public final class WebViewHookHandler
        implements InvocationHandler {
    public final Object originalProvider;

    public WebViewHookHandler(@NonNull Object object) {
        originalProvider = object;
    }


    @Override
    public final Object invoke(Object proxy, @NonNull Method method, Object[] object)
            throws IllegalAccessException, InvocationTargetException {
        LogUtil.debug("WebViewHook", "---WebView--method.getName---" + method.getName() + "," + object);
        LogUtil.debug("WebViewHook", "---originalProvider---" + originalProvider);
        InvocationHandler callbackHandler;
        switch (method.getName()) {
            case "createWebView":
                // Wrap the created WebView provider in a proxy as well
                Object invokeRet = method.invoke(originalProvider, object);
                callbackHandler = new WebViewCallbackHandler(invokeRet);
                // The new proxy uses the returned object's class loader and exposes only the
                // interfaces declared directly on its class, which is what getInterfaces returns.
                return Proxy.newProxyInstance(invokeRet.getClass().getClassLoader(),
                        invokeRet.getClass().getInterfaces(),
                        callbackHandler);
            default:
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException and
                // are rethrown that way, not unwrapped.
                return method.invoke(originalProvider, object);
        }
    }
}
