// Stand-in for the device SDK's request cache policy: network only, the cache else the network, or the cache then the network.
package com.calverex.smart.android.network.cache;

public enum CachePolicy {
    NETWORK_ONLY,
    CACHE_ELSE_NETWORK,
    CACHE_THEN_NETWORK
}
