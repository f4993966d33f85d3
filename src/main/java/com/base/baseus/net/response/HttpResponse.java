package com.base.baseus.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: a status (0 is success), a code used when status is 0,
 * a message and the payload. ExGsonResponseBodyConverter renames an "Extra" payload to "Data".
 */
public class HttpResponse<T> {

    private int status;

    private int code;

    @SerializedName(value = "message", alternate = {"msg", "Message"})
    private String message;

    @SerializedName(value = "Data", alternate = {"data", "Extra", "extra"})
    private T extra;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "HttpResponse{status=" + status + ", code=" + code + ", message='" + message + "', extra=" + extra + "}";
    }
}
