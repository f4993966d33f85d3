/*
 * Holds a working-mode reply with a response type, a workModel number and an sn.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * app  收到设备的工作模式响应体
 */
public class WorkingModeResponse implements Serializable {

    /**
     * workModel : 0
     * sn : SN1234567
     */

    private int respType;
    /**
     * workModel and respType are ints that read 0 until set, so an unset mode looks the same as
     * mode 0.
     */
    private int workModel;
    private String sn;

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public int getWorkModel() {
        return workModel;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWorkModel(int workModel) {
        this.workModel = workModel;
    }
}
