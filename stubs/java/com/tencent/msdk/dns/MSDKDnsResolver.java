// Stand-in for the MSDK HTTPDNS resolver, which no registry serves: only the members the SDK calls.
package com.tencent.msdk.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * getAddrByName answers from the system property asdk.dns.<host> when it is set (one address or
 * several joined by ';', e.g. -Dasdk.dns.api.example.com=127.0.0.1), else from the system
 * resolver, as "addr;addr;..."; "0" when the host does not resolve.
 */
public final class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public String getAddrByName(String host) {
        String set = System.getProperty("asdk.dns." + host);
        if (set != null) return set;
        try {
            StringBuilder out = new StringBuilder();
            for (InetAddress a : InetAddress.getAllByName(host)) out.append(a.getHostAddress()).append(';');
            return out.toString();
        } catch (UnknownHostException e) {
            return "0";
        }
    }
}
