package com.calverex.smart.plugin.tuniminihighwaymanager.bean;

import java.util.Map;

/**
 * A mini-app's request through the highway gateway: the API path, the HTTP method, the body
 * values, the caller's request id and, optionally, how the answer is cached.
 */
public class HighwayRequestBean {
    public String api;
    public String method;
    public Map<String, Object> data;
    public String requestId;
    public Cache cache;

    /**
     * Caching of the answer: the policy's name and how long a cached answer stays valid.
     */
    public static class Cache {
        public String policy;
        public Integer timeout;
    }
}
