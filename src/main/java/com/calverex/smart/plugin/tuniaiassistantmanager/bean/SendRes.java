package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** The sent message's request and its history record. */
public class SendRes {
    public String requestId;
    public Long primaryId;
    public String code;
}
