/*
 * Interface with no methods; ClassicBluetoothManager's presenter field is typed to it.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.callback;

public interface IClassicBluetoothCallBack {
}
