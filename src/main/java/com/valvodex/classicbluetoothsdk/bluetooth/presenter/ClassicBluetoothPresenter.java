/*
 * Declares a presenter class that implements the classic Bluetooth callback interface, adding no
 * members.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.presenter;

import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothCallBack;

public class ClassicBluetoothPresenter implements IClassicBluetoothCallBack {
}
