package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Parameters of getAIAssistantHistory: up to size records before the record primaryId (from the newest when null), of the channels and sessions given (all when empty). */
public class HistoryReq {
    public int size;
    public Long primaryId;
    public java.util.List<String> channels;
    public java.util.List<String> sessions;
}
