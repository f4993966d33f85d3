// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): a way of resolving the services' addresses.
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.data.ResolvedIpPort;

import java.util.List;

public interface IpResolver {
    ResolvedIpPort getResolvedIpPort(String service);

    void onIpListUpdate(List serviceWithPresetList);

    void onIpPortFailure(ResolvedIpPort ipPort);

    void start();
}
