// Stand-in for the device SDK's gateway (REST) request: the API path, HTTP method, host, query, header and body values, and the cache settings.
package com.calverex.smart.android.network.fusion;

import com.calverex.smart.android.network.cache.CachePolicy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each map setter replaces its whole map with the given entries, and null empties it; requestId is
 * a new random UUID for each instance.
 */
public class FusionApiParams {
    private final String api;
    private final String requestId = UUID.randomUUID().toString();
    private String httpMethod = "GET";
    private String serverHostUrl;
    private final Map<String, Object> queryParams = new HashMap<>();
    private final Map<String, Object> headerParams = new HashMap<>();
    private final Map<String, Object> bodyParams = new HashMap<>();
    private boolean enableCache;
    private CachePolicy cachePolicy;
    private int cacheTime;

    public FusionApiParams(String api) {
        this.api = api;
    }

    public String getApi() { return api; }
    public String getRequestId() { return requestId; }
    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }
    public void setServerHostUrl(String serverHostUrl) { this.serverHostUrl = serverHostUrl; }
    public void setQueryParams(Map<String, Object> params) { queryParams.clear(); if (params != null) queryParams.putAll(params); }
    public void setHeaderParams(Map<String, Object> params) { headerParams.clear(); if (params != null) headerParams.putAll(params); }
    public void setBodyParams(Map<String, Object> params) { bodyParams.clear(); if (params != null) bodyParams.putAll(params); }
    public void setEnableCache(boolean enableCache) { this.enableCache = enableCache; }
    public void setCachePolicy(CachePolicy cachePolicy) { this.cachePolicy = cachePolicy; }
    public void setCacheTime(int cacheTime) { this.cacheTime = cacheTime; }
}
