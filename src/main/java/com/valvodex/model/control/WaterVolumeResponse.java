/*
 * Holds a water-level reply with a response type, a level value and an sn.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * 水位状态
 */
public class WaterVolumeResponse implements Serializable {


    /**
     * waterVolume : 0 -> 水位不足 1-> 正常
     * sn : SN1234567
     */

    private int respType;

    /**
     * Starts at 1, so an instance whose level is never set reports normal rather than low. sn
     * likewise starts as "" instead of null.
     */
    private int waterVolume = 1;//1 -> 正常
    private String sn = "";

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public int getWaterVolume() {
        return waterVolume;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWaterVolume(int waterVolume) {
        this.waterVolume = waterVolume;
    }
}
