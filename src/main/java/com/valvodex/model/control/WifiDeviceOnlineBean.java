/*
 * Pairs a device sn with an online flag.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * livedata观察的bean 上线下线
 */
public class WifiDeviceOnlineBean implements Serializable {

    private String sn;

    private boolean isOnline;

    /**
     * This is the only constructor and it takes both values; setOnline and setSn change them
     * afterwards on the same instance.
     */
    public WifiDeviceOnlineBean(String sn, boolean isOnline) {
        this.sn = sn;
        this.isOnline = isOnline;
    }

    public String getSn() {
        return sn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
