package com.calverex.smart.plugin.tuniapirequestmanager.bean;

/**
 * The cloud's answer: the raw text and, where it is JSON, its parsed form.
 */
public class ApiRequestByAtopResponse {
    public Object thing_json_;
    public String data;
}
