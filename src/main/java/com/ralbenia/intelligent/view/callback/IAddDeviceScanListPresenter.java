/*
 * Declares the presenter behind the add-device scan list: it supplies a broadcast intent filter,
 * parses BLE scan results into strings, decides whether a device is addable, connects devices from
 * a ScanResult or a BluetoothDevice, requests versions, and formats version, product-code and hex
 * strings.
 */
package com.ralbenia.intelligent.view.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;

public interface IAddDeviceScanListPresenter {

    IntentFilter getIntentFilter();

    String parseScanResult(ScanResult result);

    void requestVersion(String model, String address, int level);

    boolean isSmSeries(String model);

    void connectScannedDevice(Context context, ScanResult result);

    void connectDevice(Context context, BluetoothDevice device);

    void postSimpleBleData(Context context, String model);

    boolean isDeviceAddable(ScanResult result, String model, String name, String sn);

    String formatVersion(String soft);

    String extractProductCode(String str);

    String hexToString(String hex);
}
