package com.galvozo.ccsdk;

import android.bluetooth.BluetoothDevice;

import com.galvozo.cccomm.bluetooth.CCAdvInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the device monitor reports to the device manager: the headset went away, a BLE link to it
 * should be tried, its BLE advertisement was found or not, the monitor timed out.
 */
public interface StatusListener {
    void onHeadsetDisconnected(BluetoothDevice device);

    void tryDirectlyConnectBleDevice(BluetoothDevice classicDevice, Function1<Boolean, Unit> callback);

    void onCCDeviceFound(BluetoothDevice device, CCAdvInfo advInfo);

    void scanCCDeviceTimedOut();

    void monitorTimedout();
}
