/*
 * Holds alert settings that Gson maps from JSON: string values for antiLostAlarm, started and
 * mobileAlarm, plus a list of NoDisturbDTO entries. Each entry has a latitude, longitude, radius,
 * position, name, checked flag and a startTime to endTime pair. Every value, numbers included, is
 * kept as a String, so callers must parse them. @SerializedName pins each JSON key to its field,
 * so renaming a Java field does not change the JSON it reads or writes.
 */
package com.valvodex.model.control;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceAlertBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps older Java-serialized copies readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2666046968835137647L;

    /**
     * The key currently equals the field name; the annotation keeps it that way if the field is
     * renamed.
     */
    @SerializedName(value = "antiLostAlarm")
    private String antiLostAlarm;
    @SerializedName(value = "started")
    private String started;
    @SerializedName(value = "mobileAlarm")
    private String mobileAlarm;
    /**
     * Left null by Gson when the JSON has no noDisturb key; an empty JSON array gives an empty
     * list.
     */
    @SerializedName(value = "noDisturb")
    private List<NoDisturbDTO> noDisturb;

    public String getAntiLostAlarm() {
        return antiLostAlarm;
    }

    public String getMobileAlarm() {
        return mobileAlarm;
    }

    public List<NoDisturbDTO> getNoDisturb() {
        return noDisturb;
    }

    public String getStarted() {
        return started;
    }

    public void setAntiLostAlarm(String antiLostAlarm) {
        this.antiLostAlarm = antiLostAlarm;
    }

    public void setMobileAlarm(String mobileAlarm) {
        this.mobileAlarm = mobileAlarm;
    }

    public void setNoDisturb(List<NoDisturbDTO> noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    /**
     * A static nested class, so Gson and Java serialization can build instances without an
     * enclosing DeviceAlertBean.
     */
    public static class NoDisturbDTO implements Serializable {

        /**
         * Coordinates and radius are strings; nothing here checks that they parse as numbers.
         */
        @SerializedName(value = "latitude")
        private String latitude;
        @SerializedName(value = "longitude")
        private String longitude;
        /**
         * Kept as text; the values it may take are not fixed by this class.
         */
        @SerializedName(value = "checked")
        private String checked;
        @SerializedName(value = "name")
        private String name;
        /**
         * No time format is enforced here, and no ordering between startTime and endTime.
         */
        @SerializedName(value = "endTime")
        private String endTime;
        @SerializedName(value = "position")
        private String position;
        @SerializedName(value = "startTime")
        private String startTime;
        @SerializedName(value = "radius")
        private String radius;

        public String getChecked() {
            return checked;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getRadius() {
            return radius;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
