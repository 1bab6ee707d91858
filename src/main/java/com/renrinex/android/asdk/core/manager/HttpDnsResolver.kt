/*
 * Resolves host names for OkHttp, serving most hosts from an HTTP DNS service with a per-host
 * address cache, while one fixed host always goes to the system resolver. A fresh lookup resets
 * the host's cached list, fills it from the service's ';'-separated answer, stamps the time and
 * returns it. Later calls reuse that list while it is non-empty and under nine minutes old. Both
 * maps are shared across calls and guarded by the instance lock.
 */
package com.renrinex.android.asdk.core.manager

import com.renrinex.android.asdk.core.log.LoggerFactory
import com.tencent.msdk.dns.MSDKDnsResolver
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

class HttpDnsResolver : Dns {
    private val log = LoggerFactory.getLogger("HttpDnsResolverLog")
    /** Per host: when it was last resolved, and the addresses got then. */
    private val resolveTimes = mutableMapOf<String, Long>()
    private val addressCache = mutableMapOf<String, MutableList<InetAddress>>()

    /**
     * The two maps are plain mutable maps, so synchronizing on the instance is what keeps
     * concurrent lookups from reading or writing them at the same time.
     */
    @Synchronized
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // This host skips the cache and HTTP DNS on every call.
        if ("sdk.publisher.example" == hostname) {
            log.info("httpDNS-ip--main--start--:${hostname}, just return")
            return Dns.SYSTEM.lookup(hostname)
        }
        log.info("httpDNS-ip--back--start--:${hostname}")
        // With no recorded time, startTime stays 0, so the age check below fails and a fresh
        // lookup runs.
        var startTime: Long = 0
        if (resolveTimes.containsKey(hostname)) {
            startTime = resolveTimes[hostname]!!
        }
        // Cached addresses are reused for up to nine minutes
        if (addressCache[hostname] != null
                && !addressCache[hostname]!!.isEmpty()
                && System.currentTimeMillis() - startTime <= 9 * 60 * 1000
        ) {
            log.info("httpDNS-ip---use--cache----:" + hostname + ", new_dns_ip:" + addressCache[hostname]!!.first())
            return addressCache[hostname] ?: emptyList()
        }
        // The entry is emptied before the remote call, so if the service gives nothing, the empty
        // entry fails the cache check on the next call.
        addressCache[hostname] = mutableListOf()
        val httpDnsHost = MSDKDnsResolver.getInstance().getAddrByName(hostname)
        log.info("httpDNS-ip---host--MSDKDnsResolver--get--:$httpDnsHost")
        if (httpDnsHost == null) {
            return emptyList()
        }
        // Split the ';'-separated address list and drop trailing empty entries
        var ips = httpDnsHost.split(";")
        if (ips.isNotEmpty()) {
            // Example: "a;b;;" splits to ["a","b","",""], the last non-empty index is 1, and
            // take(2) keeps ["a","b"]. Only trailing empties are dropped.
            val endIndex: Int = ips.indexOfLast { it.isNotEmpty() }
            ips = if (endIndex >= 0) {
                ips.take(endIndex + 1)
            } else {
                emptyList()
            }
        } else {
            ips = emptyList()
        }
        val size: Int = ips.size
        if (size == 0) {
            return emptyList()
        }
        ips.forEach { ip ->
            if ("0" != ip) {
                try {
                    log.info("httpDNS-ip---host--start--:" + hostname + ", new_dns_ip:" + ip)
                    // An entry that fails to parse is logged and skipped, and the other entries
                    // are still added.
                    val newDnsIp: InetAddress? = InetAddress.getByName(ip)
                    newDnsIp?.let {
                        addressCache[hostname]?.add(newDnsIp)
                        log.info("httpDNS-ip---host--end--:" + hostname + ", new_dns_ip:" + newDnsIp)
                    }
                } catch (e: UnknownHostException) {
                    log.info("httpDNS-ip---host--end-2-:$hostname, UnknownHost:$e")
                }
            }
        }
        try {
            log.info("host:" + hostname + ", httpDNS-ip--size:" + addressCache[hostname]?.size)
            // The returned list is the cached mutable list itself. It is stamped even when empty,
            // and the empty check still forces a new lookup next time.
            resolveTimes[hostname] = System.currentTimeMillis()
            return addressCache[hostname] ?: emptyList()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return emptyList()
    }
}
