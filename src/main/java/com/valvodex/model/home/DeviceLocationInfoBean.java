/*
 * Serializable record of one device's location details, with latitude, longitude and position held
 * as strings rather than numbers. Each string field starts as an empty string instead of null, so
 * the getters return a non-null value until set, though the setters accept and store null.
 * bindTime starts at 0 and hasReport at false.
 */
package com.valvodex.model.home;

import java.io.Serializable;

public class DeviceLocationInfoBean implements Serializable{
    private long bindTime;
    /**
     * Held as text, so any numeric parsing or format check falls to the caller.
     */
    private String latitude = "";
    private String longitude = "";
    private String position = "";
    private String sn = "";
    private boolean hasReport;

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPosition() {
        return position;
    }

    public String getSn() {
        return sn;
    }

    public boolean isHasReport() {
        return hasReport;
    }

    public void setHasReport(boolean hasReport) {
        this.hasReport = hasReport;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
