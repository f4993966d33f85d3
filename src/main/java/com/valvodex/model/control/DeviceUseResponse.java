package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable holder for a device's usage figures keyed by sn: a respType code, a times count and
 * two work-hour totals, all ints. No unit is fixed here, and nothing ties currentWorkHour to
 * allWorkHour; every int defaults to 0.
 */
public class DeviceUseResponse implements Serializable {

    private String sn;
    private int respType;
    private int times;
    private int allWorkHour;
    private int currentWorkHour;

    public int getAllWorkHour() {
        return allWorkHour;
    }

    public int getCurrentWorkHour() {
        return currentWorkHour;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public int getTimes() {
        return times;
    }

    public void setAllWorkHour(int allWorkHour) {
        this.allWorkHour = allWorkHour;
    }

    public void setCurrentWorkHour(int currentWorkHour) {
        this.currentWorkHour = currentWorkHour;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
