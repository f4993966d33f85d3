// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): the addresses listed for one service.
package com.tencent.tvs.common.iplist.data;

import java.util.List;

public class ServiceIpList {
    public final String domain;
    public final int port;
    public final List ipList;

    public ServiceIpList(String domain, int port, List ipList) {
        this.domain = domain;
        this.port = port;
        this.ipList = ipList;
    }
}
