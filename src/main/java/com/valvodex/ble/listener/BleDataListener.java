package com.valvodex.ble.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Receives GATT events of every BLE device that BletoothManager handles. Addresses are the device
 * MAC, which the app calls sn.
 */
public interface BleDataListener {

    void onConnectionStateChanged(BluetoothDevice device, int bleState);

    void onMtuChanged(String address, int mtu, int status);

    void onReadRssi(String address, String name, int rssi);

    void onCharacteristicChanged(BluetoothDevice device, byte[] receiveData);

    /**
     * Called once the notification descriptors are written, i.e. the device can take commands.
     */
    void onConnectReady(BluetoothDevice device, int bleState);
}
