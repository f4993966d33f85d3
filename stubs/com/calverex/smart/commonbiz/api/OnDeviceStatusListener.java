// Stand-in for the device SDK's device service: told of a device's changes.
package com.calverex.smart.commonbiz.api;

public interface OnDeviceStatusListener {
    void onDevInfoUpdate(String devId);

    void onDpUpdate(String devId, String dps);

    void onStatusChanged(String devId, boolean online);
}
