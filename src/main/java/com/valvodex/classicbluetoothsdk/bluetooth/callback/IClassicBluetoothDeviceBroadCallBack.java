package com.valvodex.classicbluetoothsdk.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Listener for search start and stop, found devices, bond-state changes, connects and disconnects.
 */
public interface IClassicBluetoothDeviceBroadCallBack {

    void startSearch();

    void stopSearch();

    void onDeviceFound(BluetoothDevice device);

    void onDeviceBonded(BluetoothDevice device);

    void onDeviceBonding(BluetoothDevice device);

    void onDeviceBondNone(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);
}
