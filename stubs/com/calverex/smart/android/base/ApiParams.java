// Stand-in for the device SDK's cloud API request (ApiParams): the API name, version and the values put to post, the highway gateway's method, body and query, and the cache asked for.
package com.calverex.smart.android.base;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiParams extends com.calverex.smart.android.network.ThingApiParams {
    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new HashMap<>();
    private final String requestId = UUID.randomUUID().toString();
    private boolean sessionRequire;
    private long gid;
    private boolean enableCache;
    private com.calverex.smart.android.network.cache.CachePolicy cachePolicy;
    private long cacheTime;
    private String httpMethod;
    private com.alibaba.fastjson.JSONObject businessParams;
    private Map<String, String> commonParams;

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiName() { return apiName; }
    public String getApiVersion() { return apiVersion; }
    public void putPostData(String key, Object value) { postData.put(key, value); }
    public void setPostData(Map<String, Object> data) { postData.clear(); if (data != null) postData.putAll(data); }
    public Map<String, Object> getPostData() { return postData; }
    public void setSessionRequire(boolean sessionRequire) { this.sessionRequire = sessionRequire; }
    public boolean isSessionRequire() { return sessionRequire; }
    public void setGid(long gid) { this.gid = gid; }
    public long getGid() { return gid; }
    public String getRequestId() { return requestId; }
    public void setEnableCache(boolean enableCache) { this.enableCache = enableCache; }
    public void setCachePolicy(com.calverex.smart.android.network.cache.CachePolicy cachePolicy) { this.cachePolicy = cachePolicy; }
    public void setCacheTime(int cacheTime) { this.cacheTime = cacheTime; }
    public void setCacheTime(long cacheTime) { this.cacheTime = cacheTime; }
    public long getCacheTime() { return cacheTime; }
    public boolean getEnableCache() { return enableCache; }
    public com.calverex.smart.android.network.cache.CachePolicy getCachePolicy() { return cachePolicy; }
    public String getHttpMethod() { return httpMethod; }
    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }
    public com.alibaba.fastjson.JSONObject getBusinessParams() { return businessParams; }
    public void setBusinessParams(com.alibaba.fastjson.JSONObject businessParams) { this.businessParams = businessParams; }
    public Map<String, String> getCommonParams() { return commonParams; }
    public void setCommonParams(Map<String, String> commonParams) { this.commonParams = commonParams; }
}
