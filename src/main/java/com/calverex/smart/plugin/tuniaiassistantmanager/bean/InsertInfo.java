/*
 * Carries only a record's content, request, channel and session; it has no id, home, user or time
 * fields.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** A history record to insert. */
public class InsertInfo {
    public String code;
    public String message;
    public String requestId;
    public Integer source;
    public String data;
    public String type;
    public String channel;
    public String options;
    public String session;
}
