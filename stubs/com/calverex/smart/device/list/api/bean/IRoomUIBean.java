// Stand-in for the device SDK's device-list room: a room of the home page's list.
package com.calverex.smart.device.list.api.bean;

public interface IRoomUIBean {
    long getRoomId();

    String getName();
}
