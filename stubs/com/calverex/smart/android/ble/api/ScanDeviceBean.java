// Stand-in for the BLE SDK's bean of a device a Bluetooth scan found: its advertised flag, type and capability bits.
package com.calverex.smart.android.ble.api;

public class ScanDeviceBean {
    private int flag;
    private int deviceType;
    private int capability;

    public int getFlag() { return flag; }

    public int getDeviceType() { return deviceType; }

    /** The device advertises the capability bit. */
    public boolean capabilityEnable(int bit) { return (capability & bit) != 0; }
}
