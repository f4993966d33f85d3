// Stand-in for the open API client's request base: the per-request time limits in milliseconds (null: the client's own).
package com.elroren.openapi.client.common;

public class BaseReq {
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public Integer getWriteTimeout() {
        return writeTimeout;
    }
}
