package com.valvodex.ble.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.List;

/**
 * Scan configuration that BletoothManager asks for; BletoothImpl supplies it.
 */
public interface OnBletoothCallBack {

    List<ScanFilter> buildScanFilters(String bleName, boolean isFilter);

    ScanSettings buildScanSettings(Context context, BluetoothAdapter adapter);

    void enableBluetooth(BluetoothAdapter adapter);

    boolean isDeviceListed(String bleName);

    /**
     * Upper-case service UUID that scan results of bleName must advertise, or "" for no check.
     */
    String getServiceUuid(String bleName);
}
