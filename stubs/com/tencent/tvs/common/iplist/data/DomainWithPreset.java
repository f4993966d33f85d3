// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): a service domain with the port it is reached on.
package com.tencent.tvs.common.iplist.data;

public class DomainWithPreset {
    public final String domain;
    public final int port;

    public DomainWithPreset(String domain, int port) {
        this.domain = domain;
        this.port = port;
    }
}
