// Stand-in for the device SDK's DeviceBizPropBean: a device's business properties from the cloud.
package com.calverex.smart.home.sdk.bean;

public class DeviceBizPropBean {
    private String bluetoothCapability;

    /** The device's Bluetooth capability bits, as a decimal number string. */
    public String getBluetoothCapability() {
        return bluetoothCapability;
    }

    private boolean zigbeeInstallCode;
    private int yuNetState;

    /** Whether the Zigbee device joins with an install code. */
    public boolean isZigbeeInstallCode() {
        return zigbeeInstallCode;
    }

    public int getYuNetState() {
        return yuNetState;
    }
}
