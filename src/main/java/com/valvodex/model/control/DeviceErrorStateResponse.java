package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable holder for an error report tied to a device sn: a respType code, an errorState and
 * a code. These are all ints with no meanings defined here, and they default to 0 until set.
 */
public class DeviceErrorStateResponse implements Serializable {

    private String sn;
    private int respType;
    private int errorState;
    private int code;

    public int getCode() {
        return code;
    }

    public int getErrorState() {
        return errorState;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
