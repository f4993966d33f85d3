package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** A device count; both spellings carry it. */
public class DeviceNumResponse {
    public int devieNum;
    public int deviceNum;
}
