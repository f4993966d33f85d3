/*
 * Holds one device record with a count, an image URL, a deviceSn, a model and a name, plus a
 * selection flag. Every accessor only reads or writes its own field, with no checks and no
 * copying. All fields are strings or primitives, so the Serializable object can be written out
 * whole with Java serialization.
 */
package com.valvodex.model.my;

import java.io.Serializable;

/**
 * desc: 可共享设备bean
 */
public class DeviceAvailableShareBean implements Serializable {
    private int count;
    private String deviceImgUrl;
    private String deviceSn;
    private String model;
    private String name;
    /**
     * Defaults to false until setSelected runs. The getter is isSelected() and the setter is
     * setSelected(boolean).
     */
    private boolean isSelected;

    public int getCount() {
        return count;
    }

    public String getDeviceImgUrl() {
        return deviceImgUrl;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceImgUrl(String deviceImgUrl) {
        this.deviceImgUrl = deviceImgUrl;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
