// Stand-in for the SDK's multicast DNS library (its Lookup): resolves one service instance, named
// "<instance>.<_service._proto>.local.", through the served jmdns library.
package com.calverex.sdk.mdns;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Lookup {
    private static final long TIMEOUT_MS = 3000;
    private final String name;
    private Querier querier;

    /** Only the name is used: jmdns asks for the service's SRV, TXT and address records itself. */
    public Lookup(String name, int type, int dclass) {
        this.name = name;
    }

    public void setQuerier(Querier querier) {
        this.querier = querier;
    }

    public ServiceInstance[] lookupServices() throws IOException {
        int split = name.indexOf("._");
        if (split <= 0) {
            return new ServiceInstance[0];
        }
        String instance = name.substring(0, split);
        String type = name.substring(split + 1);
        JmDNS jmdns = querier != null ? querier.jmdns : JmDNS.create();
        try {
            ServiceInfo info = jmdns.getServiceInfo(type, instance, TIMEOUT_MS);
            return info == null ? new ServiceInstance[0] : new ServiceInstance[]{new ServiceInstance(info)};
        } finally {
            if (querier == null) {
                jmdns.close();
            }
        }
    }
}
