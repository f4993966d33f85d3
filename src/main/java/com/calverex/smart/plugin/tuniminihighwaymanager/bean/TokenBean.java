package com.calverex.smart.plugin.tuniminihighwaymanager.bean;

/**
 * The gateway's token: the access token sent with each request and the token that renews it.
 */
public class TokenBean {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
