package com.calverex.smart.plugin.tuniapirequestmanager.bean;

/**
 * The gateway's answer: the result (parsed JSON, or the raw text) and the API that gave it.
 */
public class HighwayResp {
    public Object result;
    public String api;
}
