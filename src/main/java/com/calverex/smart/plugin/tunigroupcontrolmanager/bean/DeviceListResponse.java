package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** The member devices of a group. */
public class DeviceListResponse {
    public String groupId;
    public java.util.List<DeviceInfo> deviceList;
}
