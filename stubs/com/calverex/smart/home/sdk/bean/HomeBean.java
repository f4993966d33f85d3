// Stand-in for the device SDK's HomeBean: a home of the user with its devices.
package com.calverex.smart.home.sdk.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public class HomeBean {
    private long homeId;
    private String name;
    private List<DeviceBean> deviceList;
    private double lon;
    private double lat;
    private boolean admin;
    private String geoName;
    private int homeMode;
    private int role;
    private int homeStatus;

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getGeoName() {
        return geoName;
    }

    public int getHomeMode() {
        return homeMode;
    }

    public int getRole() {
        return role;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
}
