package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable snapshot of a device's link status keyed by sn: online and connect flags, an int
 * flag and a string iBaseResp. The boolean accessors are isOnline/setOnline and
 * isConnect/setConnect.
 */
public class DeviceSocketResponse implements Serializable {
    /**
     * Starts as the empty string rather than null, unlike sn in the other response holders here.
     */
    private String sn="";
    private boolean isOnline;
    private boolean isConnect;
    private int flag;
    private String iBaseResp;

    public int getFlag() {
        return flag;
    }

    public String getSn() {
        return sn;
    }

    public String getiBaseResp() {
        return iBaseResp;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setiBaseResp(String iBaseResp) {
        this.iBaseResp = iBaseResp;
    }
}
