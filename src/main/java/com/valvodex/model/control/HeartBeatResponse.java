/*
 * Carries a heartbeat type and a device sn, both as strings.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * app交互协议
 * 向服务器发送心跳超时
 */
public class HeartBeatResponse implements Serializable {

    /**
     * 心跳类型
     */
    private String heartbeatType = "";

    /**
     * 设备sn
     */
    private String devicesSn = "";

    public String getDevicesSn() {
        return devicesSn;
    }

    public String getHeartbeatType() {
        return heartbeatType;
    }

    /**
     * Both fields start as empty strings, so the getters return "" rather than null unless a
     * setter is given null.
     */
    public void setDevicesSn(String devicesSn) {
        this.devicesSn = devicesSn;
    }

    public void setHeartbeatType(String heartbeatType) {
        this.heartbeatType = heartbeatType;
    }
}
