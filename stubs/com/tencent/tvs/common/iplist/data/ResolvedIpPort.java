// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): the address a resolver picked for a service.
package com.tencent.tvs.common.iplist.data;

public class ResolvedIpPort {
    private final String service;
    private final String host;
    private final int port;
    private final String isp;
    private final String resolverName;

    public ResolvedIpPort(String service, String host, int port, String isp, String resolverName) {
        this.service = service;
        this.host = host;
        this.port = port;
        this.isp = isp;
        this.resolverName = resolverName;
    }

    public String getService() {
        return service;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getIsp() {
        return isp;
    }

    public String getResolverName() {
        return resolverName;
    }

    @Override
    public String toString() {
        return "ResolvedIpPort{service=" + service + ", host=" + host + ", port=" + port + ", isp=" + isp
                + ", resolver=" + resolverName + "}";
    }
}
