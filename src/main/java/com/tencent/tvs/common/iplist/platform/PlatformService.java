/*
 * Declares the network operations the resolvers depend on: IP list fetch, system and HTTP DNS
 * lookups, a connectivity check, and a probe of an address.
 */
package com.tencent.tvs.common.iplist.platform;

import android.content.Context;

import com.tencent.tvs.common.iplist.data.IpListResponse;

import java.io.IOException;

public interface PlatformService {
    IpListResponse fetchIpList(String[] services);

    String resolveHostAddress(String host);

    String httpDnsQuery(String domain);

    boolean isNetworkDisconnected();

    Context context();

    void probe(String domain, String ssoIp, int port) throws IOException;
}
