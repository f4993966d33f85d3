/*
 * Holds a reset result made of a response type, an is_reset value and the sn.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * RespType: 值重置的结果响应
 */
public class ResetQueryResultResponse implements Serializable {
    /**
     * is_reset : 0->失败 1->成功
     * sn : SN1234567
     */

    private int respType;
    /**
     * is_reset is an int, so when unset it reads as 0, the same as the failure value in the note
     * above.
     */
    private int is_reset;
    private String sn;

    public int getIs_reset() {
        return is_reset;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public void setIs_reset(int is_reset) {
        this.is_reset = is_reset;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
