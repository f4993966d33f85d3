package com.calverex.smart.plugin.tunigyroscopemanager.bean;

/**
 * Parameters of startGyroscope: how often readings come ("game", "ui", anything else normal).
 */
public class GyroscopeBean {
    public String interval;
}
