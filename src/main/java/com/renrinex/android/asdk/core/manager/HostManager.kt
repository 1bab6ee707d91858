/*
 * Keeps three host lists from HostConfig: one for "init_asdk" requests, one for "report" and one
 * for every other method. Each list has a cursor stored as an index and host pair. getHost returns
 * the current host as an https URL, and switchHost moves a cursor forward on even retry counts. A
 * cursor past the end of its list holds an empty host, which getHost turns into "" and, when
 * forced, rewinds to the first entry.
 */
package com.renrinex.android.asdk.core.manager

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.log.LoggerFactory

/**
 * 功能：域名管理者
 */
object HostManager {
    val log: Logger2 = LoggerFactory.getLogger("HostManagerLog")

    val initHostList = HostConfig.apiHosts
    val defaultHostList = HostConfig.mutableApiHosts
    val reportHostList = HostConfig.reportHosts

    /**
     * first() throws if a HostConfig list is empty, so each list needs at least one host; the
     * index can grow past the list size, and the host is then "".
     */
    private var initHostPair = Pair(0, initHostList.first())
    private var defaultHostPair = Pair(0, defaultHostList.first())
    private var reportHostPair = Pair(0, reportHostList.first())

    fun getHost(force: Boolean, method: String): String {
        val url = getCurrentHost(method)
        if (!force) {
            return url
        }

        // 所有域名都已用完时,重新从第一个域名开始
        if (url.isEmpty()) {
            if (method == "init_asdk") {
                initHostPair = Pair(0, initHostList.first())
            } else if (method == "report") {
                reportHostPair = Pair(0, reportHostList.first())
            } else {
                defaultHostPair = Pair(0, defaultHostList.first())
            }
            return getCurrentHost(method)
        }
        return url
    }

    private fun getCurrentHost(method: String): String {
        val host = if (method == "init_asdk") {
            initHostPair.second
        } else if (method == "report") {
            reportHostPair.second
        } else {
            defaultHostPair.second
        }

        if (host.isEmpty()) {
            return ""
        }
        return "https://$host"
    }

    fun switchHost(retryCount: Int, oldHost: String, method: String) {
        // Only even counts advance. Try 1 fails, and try 2 reuses the host; try 2 fails, and try 3
        // gets the next host, so each host gets two attempts.
        if (retryCount % 2 != 0) {
            log.debug("$retryCount no need change host")
            return
        }

        log.debug("$retryCount change host")

        val nowHost = getHost(false, method)
        // The cursor moves only if the failed host is still current, so a late failure from an
        // older host does not skip a host another request already moved to.
        if (nowHost == oldHost) {
            if (method == "init_asdk") {
                val index = initHostPair.first + 1
                initHostPair = Pair(
                    first = initHostPair.first + 1, second = if (index < initHostList.size) {
                        initHostList[index]
                    } else ""
                )
            } else if (method == "report") {
                val index = reportHostPair.first + 1
                reportHostPair = Pair(
                    first = reportHostPair.first + 1, second = if (index < reportHostList.size) {
                        reportHostList[index]
                    } else ""
                )
            } else {
                val index = defaultHostPair.first + 1
                defaultHostPair = Pair(
                    first = defaultHostPair.first + 1, second = if (index < defaultHostList.size) {
                        defaultHostList[index]
                    } else ""
                )
            }
        }
    }
}
