package com.valvodex.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One request for the BLE queues: a connect (target device and its model), an MTU request
 * (type 1, device serial and MTU) or a command write (device serial and data).
 */
public class RequestParam {
    public BluetoothDevice connectTarget;
    public String connectOptions;
    public int type;
    public String device;
    public int mtu;
    public byte[] data;

    public BluetoothDevice getConnectTarget() {
        return connectTarget;
    }

    /** The device model the connection is opened for. */
    public String getConnectOptions() {
        return connectOptions;
    }

    public int getType() {
        return type;
    }

    /** The serial of the device the request goes to. */
    public String getDevice() {
        return device;
    }

    public int getMtu() {
        return mtu;
    }

    public byte[] getData() {
        return data;
    }
}
