// Stand-in for the device SDK's SyncDeviceInfoParams: the device an activation made.
package com.calverex.smart.plugin.tunidevicecontrolmanager.bean;

public class SyncDeviceInfoParams {
    public String deviceId;
}
