package com.valvodex.ble.callback;

import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Results of an LE scan started through Ble.
 */
public interface BleScanDeviceCallBack {

    /**
     * Every matching advertisement, repeats included.
     */
    void onScanResult(ScanResult result);

    void onScanError(ScanResult scanResult);

    /**
     * The first device of a scan.
     */
    default void onFirstDeviceScanned(ScanResult result) {
    }

    /**
     * One result per address, when the scan stops.
     */
    default void onScanFinished(List<ScanResult> results) {
    }
}
