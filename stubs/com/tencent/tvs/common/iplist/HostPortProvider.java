// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): hands out a service's host and port and hears of failures.
package com.tencent.tvs.common.iplist;

public interface HostPortProvider {

    interface HostPortFailureListener {
        void onFailure(String service);
    }
}
