/*
 * Holds a payment callback result: a success flag, a message, a callback and a callbackId, all
 * stored as set.
 */
package com.valvodex.model.control;

/**
 * WebBrowser分享的支付回调的bean
 */
public class XiMaPayBean {
    /**
     * success reads false until set, and the String fields read null. The class is not
     * Serializable, unlike most beans in this package.
     */
    private boolean success;
    private String msg;
    private String callback;
    private String callbackId;

    public String getCallback() {
        return callback;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
