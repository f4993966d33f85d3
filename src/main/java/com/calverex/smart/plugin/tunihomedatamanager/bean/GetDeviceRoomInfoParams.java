/*
 * Names, by id string, the device whose room is looked up.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of getDeviceRoomInfo.
 */
public class GetDeviceRoomInfoParams {
    public String deviceId;
}
