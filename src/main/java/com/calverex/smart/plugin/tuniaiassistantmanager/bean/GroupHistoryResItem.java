/*
 * Public fields match the columns of a stored history record, except userId and updateTime; homeId
 * is a String here.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** One history record of a conversation. */
public class GroupHistoryResItem {
    public Long primaryId;
    public String requestId;
    public Integer source;
    public String code;
    public String message;
    public String type;
    public Long createTime;
    public String homeId;
    public String session;
    public String options;
    public String data;
    public String channel;
}
