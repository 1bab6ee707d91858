package com.renrinex.android.asdk.core.utils

import java.net.URI

object UrlQueryUtils {

    /**
     * Pairs are joined exactly as given. "&" is used when the URL already has a query, otherwise
     * "?".
     */
    fun appendQueryPairs(url: String, newQueryPairs: List<Pair<String, String>>): String {
        val newQueryStr = newQueryPairs.joinToString("&") { "${it.first}=${it.second}" }
        val queryPos = URI(url).query
        return if (queryPos == null) {
            "${url}?${newQueryStr}"
        } else {
            "${url}&${newQueryStr}"
        }
    }
}
