/*
 * Plain holder for one device row: an int image value, a name, an info string, a status and a
 * type. The constructors fill progressively more fields, and any field not passed keeps its Java
 * default, so the three-argument form leaves status and type at 0 and the no-argument form also
 * leaves both strings null.
 */
package com.valvodex.model.home;

public class HomeDevicesBean {
    private int img;
    private String devicesName;
    private String info;
    private int status;
    private int type;


    public HomeDevicesBean() {
    }

    public HomeDevicesBean(int img, String devicesName, String info) {
        this.img = img;
        this.devicesName = devicesName;
        this.info = info;
    }

    public HomeDevicesBean(int img, String devicesName, String info, int status) {
        this.img = img;
        this.devicesName = devicesName;
        this.info = info;
        this.status = status;
    }

    /**
     * Only constructor that sets type; the others leave it at 0.
     */
    public HomeDevicesBean(int img, String devicesName, String info, int status, int type) {
        this.img = img;
        this.devicesName = devicesName;
        this.info = info;
        this.status = status;
        this.type = type;
    }

    public String getDevicesName() {
        return devicesName;
    }

    public int getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
