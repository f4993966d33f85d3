package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** A message to the AI service. */
public class SendReq {
    public String requestId;
    public String type;
    public String block;
    public String options;
    public String session;
    public String channel;
}
