/*
 * Starts a BLE scan after a fixed delay, arming the periodic restart timer first. When no LE
 * scanner is available, it opens the system Bluetooth settings screen instead.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.provider.Settings;

class BesScanManager$4 implements Runnable {
    public BesScanManager manager;
    @Override
    public void run() {
        try {
            // Blocks whichever thread runs this for 2 s before scanning; if interrupted, it prints
            // the trace and goes straight on to the scan.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (BesScanManager.getAdapter(manager)!=null) {
            // Resets the named-result count to zero before results from the new scan start
            // arriving.
            BesScanManager.restartScanTimer(manager);
            // The LE scanner is null while Bluetooth is off, which leads to the settings screen
            // below.
            BesScanManager.setScanner(manager, BesScanManager.getAdapter(manager).getBluetoothLeScanner());
            if (BesScanManager.getScanner(manager) != null) {
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setLegacy(false)
                        .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
                        .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .build();
                // A null filter list matches every advertiser, and non-legacy mode with all PHYs
                // lets extended advertisements be seen as well.
                BesScanManager.getScanner(manager).startScan(null, scanSettings, BesScanManager.getScanCallback(manager));
            } else {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                BesScanManager.getContext(manager).startActivity(intent);
            }
        }
    }
}
