/*
 * An immutable event that names, by device id, the device whose auto scan stops.
 */
package com.calverex.smart.activator.ui.kit.eventbus.model;

/**
 * 停止自动扫描事件
 */
public class StopAutoScanEventModel {
    private final String devId;

    public StopAutoScanEventModel(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
