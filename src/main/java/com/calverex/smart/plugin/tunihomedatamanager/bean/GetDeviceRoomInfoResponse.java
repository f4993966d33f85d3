package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Answer of getDeviceRoomInfo: the device's room.
 */
public class GetDeviceRoomInfoResponse {
    public long roomId;
    public String name;
}
