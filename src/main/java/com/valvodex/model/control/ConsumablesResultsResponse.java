package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable holder for a consumables result tied to a device sn: a respType code, a type and a
 * castValue. These are all ints with no meanings defined here, and they default to 0 until set.
 */
public class ConsumablesResultsResponse implements Serializable {

    private String sn;
    private int respType;
    private int type;
    private int castValue;

    public int getCastValue() {
        return castValue;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setCastValue(int castValue) {
        this.castValue = castValue;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }
}
