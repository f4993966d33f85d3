package com.calverex.smart.plugin.tuniminihighwaymanager.bean;

/**
 * The gateway's answer: the raw text and, where it is JSON, its parsed form.
 */
public class HighwayRequestResponse {
    public Object thing_json_;
    public String data;
}
