/*
 * Holds a register request that links the app's sn, a device sn and an authority string, with type
 * left at the int default of 0.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * app交互协议
 * 注册服务器
 * 注册模块交互
 */
public class RegisterServerRequest implements Serializable {
    /**
     * 注册类型 type - 0

     */
    private int type;

    /**
     * app的sn
     */
    private String sn = "";

    /**
     * 设备的sn
     */
    private String devicesSn = "";

    /**
     * 由手机app传递过来的pms权限信息
     */
    private String authority = "";

    public String getAuthority() {
        return authority;
    }

    public String getDevicesSn() {
        return devicesSn;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    /**
     * Unlike sn, the device sn is kept exactly as given.
     */
    public void setDevicesSn(String devicesSn) {
        this.devicesSn = devicesSn;
    }

    public void setSn(String sn) {
        // Adds "U_" in front of the value, so setSn("42") leaves "U_42". The initial default ""
        // has no prefix, so an unset sn differs in form from a set one.
        this.sn = "U_" + sn;
    }

    public void setType(int type) {
        this.type = type;
    }
}
