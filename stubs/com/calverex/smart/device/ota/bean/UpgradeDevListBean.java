// Stand-in for the device SDK's OTA list result: status tells whether the cloud has finished gathering the devices that have an upgrade.
package com.calverex.smart.device.ota.bean;

public class UpgradeDevListBean {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
