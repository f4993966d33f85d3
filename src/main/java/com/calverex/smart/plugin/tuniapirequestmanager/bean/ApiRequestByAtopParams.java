package com.calverex.smart.plugin.tuniapirequestmanager.bean;

import java.util.Map;

/**
 * A mini-app's cloud API call: the API name and version, the values to post, extra data (such as
 * the home id "gid"), the caller's request id and, optionally, how the answer is cached.
 */
public class ApiRequestByAtopParams {
    public String api;
    public String version;
    public Map<String, Object> postData;
    public Map<String, Object> extData;
    public String requestId;
    public CacheBean cache;
}
