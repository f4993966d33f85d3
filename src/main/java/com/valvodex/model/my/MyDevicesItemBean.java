/*
 * Holds an int img and two strings, devicesName and devicesSupport, set through the three-argument
 * constructor or the setters. Unlike the other device beans it is not Serializable, and it keeps
 * its image as an int rather than a URL string.
 */
package com.valvodex.model.my;

public class MyDevicesItemBean {
    private int img;
    private String devicesName;
    private String devicesSupport;

    public MyDevicesItemBean() {
    }

    public MyDevicesItemBean(int img, String devicesName, String devicesSupport) {
        this.img = img;
        this.devicesName = devicesName;
        this.devicesSupport = devicesSupport;
    }

    public String getDevicesName() {
        return devicesName;
    }

    public String getDevicesSupport() {
        return devicesSupport;
    }

    public int getImg() {
        return img;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
    }

    public void setDevicesSupport(String devicesSupport) {
        this.devicesSupport = devicesSupport;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
