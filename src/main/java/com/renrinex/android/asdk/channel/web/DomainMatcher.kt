/*
 * Reports whether the target contains any entry of a semicolon-separated config value, ignoring
 * case.
 */
package com.renrinex.android.asdk.channel.web

import com.renrinex.android.asdk.core.rainbow.RainbowConfig

object DomainMatcher {
    fun isInConfiguredList(target: String): Boolean {
        val config = RainbowConfig.getValue("useWebDomStorageEnabled") ?: ""
        val list = config.split(';')
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // A missing or blank config leaves no entries, so the result is false.
        return list.isNotEmpty() && list.any {
            target.contains(it, ignoreCase = true)
        }
    }
}
