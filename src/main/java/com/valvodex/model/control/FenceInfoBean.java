/*
 * Holds one set of fence values: a Baidu map LatLng, an address, an int radius, start and end time
 * strings, two on/off flags, a name, an sn and an int type. The class does not implement
 * Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package com.valvodex.model.control;

import com.baidu.mapapi.model.LatLng;

public class FenceInfoBean {
    private String addr;
    private String endTime;
    private boolean isCustomType;
    private boolean isOpenFence;
    private LatLng latLng;
    private String noDisturbName;
    /**
     * No unit or range is checked; any int, including zero or a negative value, is stored as
     * given.
     */
    private int radius;
    private String sn;
    /**
     * startTime and endTime are free strings; nothing parses them or checks that start comes
     * before end.
     */
    private String startTime;
    private int type;

    public String getAddr() {
        return addr;
    }

    public String getEndTime() {
        return endTime;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getNoDisturbName() {
        return noDisturbName;
    }

    public int getRadius() {
        return radius;
    }

    public String getSn() {
        return sn;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public boolean isCustomType() {
        return isCustomType;
    }

    public boolean isOpenFence() {
        return isOpenFence;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * setCustomType and setIsCustomType both write the same isCustomType field, so either can be
     * used and the last call wins.
     */
    public void setCustomType(boolean customType) {
        isCustomType = customType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsCustomType(boolean isCustomType) {
        this.isCustomType = isCustomType;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setNoDisturbName(String noDisturbName) {
        this.noDisturbName = noDisturbName;
    }

    public void setOpenFence(boolean openFence) {
        isOpenFence = openFence;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
