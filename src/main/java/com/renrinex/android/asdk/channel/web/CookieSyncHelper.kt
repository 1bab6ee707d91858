/*
 * Builds cookie strings and writes them into the WebView CookieManager, recording each one in
 * cookieSet. Because cookieSet is insertion-ordered and drops duplicates, setting the same string
 * twice keeps a single entry.
 */
package com.renrinex.android.asdk.channel.web

import android.content.Context
import android.webkit.CookieManager
import com.renrinex.android.asdk.core.manager.HostConfig

/** Cookies the SDK gives its own sites' pages; each one set is kept and set again on later pages. */
object CookieSyncHelper {
    /** The SDK's own domains (last two labels of its API hosts). */
    val allowedHosts: Set<String>
        get() = HostConfig.apiHosts.map { it.split('.').takeLast(2).joinToString(".") }.toSet()

    val cookieSet = LinkedHashSet<String>()

    /**
     * A null value becomes empty: buildCookie("a", null, "d") gives "a=; domain=d; path=/".
     */
    fun buildCookie(name: String, value: String?, domain: String): StringBuilder =
        StringBuilder("$name=${value.orEmpty()}; domain=$domain; path=/")

    fun setCookie(context: Context, url: String, cookie: String) {
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            setCookie(url, cookie)
            // flush asks CookieManager to persist the cookie now rather than waiting for its own
            // sync.
            flush()
        }
        cookieSet.add(cookie)
    }

    fun setCookies(context: Context, url: String, cookies: Set<String>) {
        // The copy taken by toList lets the loop run over a snapshot, even when the set passed in
        // is cookieSet itself.
        cookies.toList().forEach { setCookie(context, url, it) }
    }
}
