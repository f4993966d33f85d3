// Stand-in for the home bundle's device item: the device a card shows.
package com.calverex.smart.home.adv.api.bean;

public class DeviceItemUIBean {
    private final String devId;

    public DeviceItemUIBean(String devId) {
        this.devId = devId;
    }
}
