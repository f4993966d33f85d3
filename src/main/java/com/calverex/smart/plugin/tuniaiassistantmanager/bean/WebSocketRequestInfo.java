package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** A new request id for the AI service. */
public class WebSocketRequestInfo {
    public String requestId;
}
