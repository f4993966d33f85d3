/*
 * Holds the reply to a self-clean request: a response type, cleanSelf, code and sn.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * 自清洗请求响应实体
 */
public class SelfCleanResponse implements Serializable {
    /**
     * cleanSelf : 1 成功 0  其实状态则不处理
     * code : 1 0 无状态 1 正在执行 0 未执行
     * sn : SN1234567
     */

    private int respType;
    /**
     * cleanSelf and code are separate ints that both read as 0 when not set, and sn reads as null.
     */
    private int cleanSelf;
    private int code;
    private String sn;

    public int getCleanSelf() {
        return cleanSelf;
    }

    public int getCode() {
        return code;
    }

    public int getRespType() {
        return respType;
    }

    public String getSn() {
        return sn;
    }

    public void setCleanSelf(int cleanSelf) {
        this.cleanSelf = cleanSelf;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
