package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Fields to change in a history record; null fields stay. */
public class UpdateInfo {
    public Long primaryId;
    public String data;
    public String code;
    public String message;
    public String source;
    public String type;
    public String channel;
    public String session;
    public String options;
}
