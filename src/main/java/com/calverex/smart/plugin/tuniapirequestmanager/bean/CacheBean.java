package com.calverex.smart.plugin.tuniapirequestmanager.bean;

/**
 * Caching of a request's answer: the policy's name ("NETWORK_ONLY", "CACHE_ELSE_NETWORK", else
 * cache then network) and how long a cached answer stays valid.
 */
public class CacheBean {
    public String policy;
    public Integer timeout;
}
