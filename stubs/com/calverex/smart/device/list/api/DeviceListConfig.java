// Stand-in for the device SDK's device-list API: what the device list's host hands to it.
package com.calverex.smart.device.list.api;

public class DeviceListConfig {
    private IDeviceListController deviceListController;

    public IDeviceListController getDeviceListController() {
        return deviceListController;
    }

    public void setDeviceListController(IDeviceListController controller) {
        this.deviceListController = controller;
    }
}
