package com.renrinex.android.asdk.core.utils

import java.net.URI

object UrlQueryUtils {

    /**
     * Pairs are joined exactly as given. "&" is used when the URL already has a query, otherwise
     * "?". They go before a "#fragment", which stays at the end.
     */
    fun appendQueryPairs(url: String, newQueryPairs: List<Pair<String, String>>): String {
        val newQueryStr = newQueryPairs.joinToString("&") { "${it.first}=${it.second}" }
        val uri = URI(url)
        val queryPos = uri.query
        val fragment = uri.rawFragment?.let { "#$it" } ?: ""
        val base = url.removeSuffix(fragment)
        return if (queryPos == null) {
            "${base}?${newQueryStr}${fragment}"
        } else {
            "${base}&${newQueryStr}${fragment}"
        }
    }
}
