package com.calverex.smart.plugin.tuniminihighwaymanager.bean;

/**
 * The cloud's mini-app ticket: the auth code exchanged for a gateway token.
 */
public class TicketBean {
    private String auth_code;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
