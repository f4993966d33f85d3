package com.ralbenia.intelligent.view.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Presenter for the add-device scan list. It has entry points for BLE ScanResult hits and for
 * classic BluetoothDevice discoveries.
 */
public interface IAddDeviceScanListPresenter {

    IntentFilter getIntentFilter();

    String getDeviceName(ScanResult scanResult);

    boolean isDeviceSaved(String mac);

    void saveDevice(String mac, String deviceName, int fileID);

    void onScanResult(Context context, ScanResult scanResult);

    void onBluetoothDevice(Context context, BluetoothDevice bluetoothDevice);

    void onDeviceFound(Context context, String mac);

    boolean isMatch(ScanResult scanResult, String name, String address, String type);

    String formatName(String name);

    String formatMac(String mac);

    String formatProductId(String productId);
}
