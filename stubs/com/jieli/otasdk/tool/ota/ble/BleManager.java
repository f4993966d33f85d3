// Stand-in for the JieLi OTA demo's BLE link manager (BleManager): it holds no link to any device.
package com.jieli.otasdk.tool.ota.ble;

import android.bluetooth.BluetoothDevice;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnectedDevice(String address) {
        return false;
    }

    public void disconnectBleDevice(BluetoothDevice device) {
    }
}
