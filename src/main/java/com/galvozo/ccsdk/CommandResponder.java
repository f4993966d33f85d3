package com.galvozo.ccsdk;

import android.bluetooth.le.ScanResult;

/**
 * Receives what the BLE scanner sees: each result, the end of a scan (by timeout or not), a failed
 * start, and the start of a new scan.
 */
public interface CommandResponder {
    void onScanResult(ScanResult result);

    void onScanStopped(boolean timedOut);

    void onScanFailed(int errorCode);

    void resetInfo();
}
