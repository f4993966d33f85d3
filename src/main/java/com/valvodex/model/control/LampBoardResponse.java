/*
 * Holds a response type, a device sn and an is_open flag as plain values.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class LampBoardResponse implements Serializable {
    private int respType;
    private String sn;
    /**
     * is_open is an int, not a boolean; it and respType read as 0 until set, while sn reads as
     * null.
     */
    private int is_open;

    public int getIs_open() {
        return is_open;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
