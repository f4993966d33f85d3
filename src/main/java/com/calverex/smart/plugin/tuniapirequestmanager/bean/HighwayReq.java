package com.calverex.smart.plugin.tuniapirequestmanager.bean;

import java.util.Map;

/**
 * A mini-app's gateway (REST) call: the API path, HTTP method, host, query, header and body values,
 * the caller's request id and, optionally, how the answer is cached.
 */
public class HighwayReq {
    public String api;
    public String method;
    public String host;
    public Map<String, Object> query;
    public Map<String, Object> header;
    public Map<String, Object> body;
    public String requestId;
    public CacheBean cache;
}
