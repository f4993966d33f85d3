// Stand-in for the device SDK's DeviceBean: a device of the user's home.
package com.calverex.smart.sdk.bean;

public class DeviceBean {
    private String devId;
    private String mac;
    private String name;
    private ProductBean productBean;

    public String getDevId() {
        return devId;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public ProductBean getProductBean() {
        return productBean;
    }
}
