/*
 * Uses reflection to replace the platform WebView provider with a dynamic proxy. Every call on
 * android.webkit.WebViewFactoryProvider then goes through WebViewHookHandler, which wraps the
 * provider that was already installed.
 */
package com.renrinex.android.asdk.core

import android.annotation.SuppressLint

import com.renrinex.android.asdk.core.log.LogUtil

import java.lang.reflect.Proxy

object WebViewHook {
    @SuppressLint("DiscouragedPrivateApi")
    fun hookWebViewFactory() {
        try {
            val webViewFactoryClass = Class.forName("android.webkit.WebViewFactory")
            val sProviderInstanceField =
                webViewFactoryClass.getDeclaredField("sProviderInstance").apply {
                    isAccessible = true
                }

            // Reads the static field. It may be null if no WebView has been created yet, and the
            // handler then receives that null.
            val originalProvider = sProviderInstanceField.get(null)
            LogUtil.debug("WebViewHook", "-----originalProvider-----${originalProvider}")

            val webViewFactoryProviderClass = Class.forName("android.webkit.WebViewFactoryProvider")

            val proxyProvider = Proxy.newProxyInstance(
                webViewFactoryProviderClass.classLoader,
                arrayOf(webViewFactoryProviderClass),
                WebViewHookHandler(originalProvider)
            )

            sProviderInstanceField.set(null, proxyProvider)
            LogUtil.debug("WebViewHook", "WebViewFactoryProvider hooked successfully")

        } catch (e: Exception) {
            // Any reflection failure, such as a missing field on this Android version, is logged
            // here and leaves the original provider in place.
            LogUtil.logger.error("tag:{WebViewHook}, msg:{Hook WebViewFactory failed}",e)
        }
    }
}
