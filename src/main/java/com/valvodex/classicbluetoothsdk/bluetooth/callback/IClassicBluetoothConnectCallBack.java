/*
 * Receives per-device events from ClassicBluetoothManager: connect success, connect failure or
 * timeout, send success or error, and received bytes or receive errors. Each event comes with the
 * device involved.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface IClassicBluetoothConnectCallBack {

    void onConnected(BluetoothDevice device);

    void onConnectFailed(BluetoothDevice device);

    void onSendSuccess(byte[] sendData,BluetoothDevice device);

    void onSendError(byte[] sendData, String sendError,BluetoothDevice device);

    void onReceived(byte[] receiveData , BluetoothDevice device);

    void onReceiveError(String receiveError,BluetoothDevice device);
}
