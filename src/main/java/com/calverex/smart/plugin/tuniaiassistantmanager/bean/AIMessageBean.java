/*
 * A plain holder of one service message: the home and request it belongs to, plus a DataData with
 * its type, text and extra. Every field is null until set.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** A message the AI service sends for a request of a home. */
public class AIMessageBean {
    private Long homeId;
    private String requestId;
    private DataData data;

    public Long getHomeId() {
        return homeId;
    }

    public void setHomeId(Long homeId) {
        this.homeId = homeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public DataData getData() {
        return data;
    }

    public void setData(DataData data) {
        this.data = data;
    }
}
