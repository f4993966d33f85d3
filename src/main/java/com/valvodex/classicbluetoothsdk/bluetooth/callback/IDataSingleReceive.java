/*
 * Receives each incoming packet together with the device name, passed as profile, and the MAC
 * address.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.callback;

public interface IDataSingleReceive {
    void onDataReceived(byte[] characteristic, String profile, String mac);

}
