/*
 * Holds a heartbeat request's type string and device sn, with checks that classify the type as
 * register, unregister or heartbeat.
 */
package com.valvodex.networklib.businessobject.app;

import lombok.Data;

/**
 *
 *  心跳包请求
 *
 * */
@Data
public class HeartBeat {

    /**
     * 请求方式：register，unregister，heartbeat
     */
    private String heartbeatType;
    /**
     * 设备的sn
     */
    private String devicesSn;

    /**
     * A null or empty type gives false; matching is exact and case-sensitive, so "Register"
     * matches none of the three.
     */
    public boolean isRegister() {
        if (this.heartbeatType == null ||  "".equals(heartbeatType)) {
            return false;
        }
        return "register".equals(heartbeatType);
    }

    public boolean isUnRegister() {
        if (this.heartbeatType == null ||  "".equals(heartbeatType)) {
            return false;
        }
        return "unregister".equals(heartbeatType);
    }

    public boolean isHeartbeat() {
        if (this.heartbeatType == null ||  "".equals(heartbeatType)) {
            return false;
        }
        return "heartbeat".equals(heartbeatType);
    }
}
