package com.galnevex.businesssdk.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the open API's answers: a code, its message and the data.
 */
public class BaseRequestInfo<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
