package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable holder for a battery reading tied to a device sn: a respType code, a battery state
 * and a battery volume. These are all ints with no meanings defined here. The ints default to 0
 * and sn to null until set.
 */
public class BatteryValueResponse implements Serializable {

    private String sn;
    private int respType;
    private int batteryState;
    private int batteryVolume;

    public int getBatteryState() {
        return batteryState;
    }

    public int getBatteryVolume() {
        return batteryVolume;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }

    public void setBatteryVolume(int batteryVolume) {
        this.batteryVolume = batteryVolume;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
