// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): one address of a service, as the IP list gives it.
package com.tencent.tvs.common.iplist.data;

public class IpListEntry {
    public final String host;
    public final int port;
    public final String isp;

    public IpListEntry(String host, int port, String isp) {
        this.host = host;
        this.port = port;
        this.isp = isp;
    }

    @Override
    public String toString() {
        return host + ":" + port + " (" + isp + ")";
    }
}
