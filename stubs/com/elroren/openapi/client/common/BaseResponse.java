// Stand-in for the AI chat SDK's response envelope: the data and the server's log id.
package com.elroren.openapi.client.common;

public class BaseResponse<T> {
    private T data;
    private String logID;

    public T getData() {
        return data;
    }

    public String getLogID() {
        return logID;
    }
}
