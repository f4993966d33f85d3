// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): the answer of the IP-list server, the services' lists and when they were last updated.
package com.tencent.tvs.common.iplist.data;

import java.util.Map;

public class IpListResponse {
    public final Map services;
    public final long lastUpdated;

    public IpListResponse(Map services, long lastUpdated) {
        this.services = services;
        this.lastUpdated = lastUpdated;
    }
}
