/*
 * Holds the scanning state shared by its listeners and callbacks, exposing it through static
 * accessors that take the manager as an argument. The BLE callback increments scanCount for each
 * named result. Meanwhile, startScanTimer keeps restarting the BLE scan until that count reaches
 * 3, then stops scanning.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.ralbenia.intelligent.otatwo.besota.sdk.scan.ScanManager;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;

import java.util.Timer;
import java.util.TimerTask;

public class BesScanManager implements ScanManager {

    /**
     * Must be set before the timer task first runs, because the task calls getBluetoothLeScanner
     * on it without a null check.
     */
    public BluetoothAdapter adapter;
    public Context context;
    public ScanCallback scanCallback;
    /**
     * May be null; each reporting path checks it before calling it.
     */
    public ScanListener listener;
    public DeviceProtocol protocol;
    public BluetoothLeScanner leScanner;
    public TimerTask timerTask;
    /**
     * Counts the named BLE results seen since the last startScanTimer call.
     */
    public int scanCount;
    public Timer timer;

    public static DeviceProtocol getProtocol(BesScanManager manager) {
        return manager.protocol;
    }

    public static BluetoothAdapter getAdapter(BesScanManager manager) {
        return manager.adapter;
    }

    public static ScanListener getListener(BesScanManager manager) {
        return manager.listener;
    }

    public static Context getContext(BesScanManager manager) {
        return manager.context;
    }

    public static ScanCallback getScanCallback(BesScanManager manager) {
        return manager.scanCallback;
    }

    public static BluetoothLeScanner getScanner(BesScanManager manager) {
        return manager.leScanner;
    }

    public static int getScanCount(BesScanManager manager) {
        return manager.scanCount;
    }

    public static Timer getTimer(BesScanManager manager) {
        return manager.timer;
    }

    public static void setScanner(BesScanManager manager, BluetoothLeScanner leScanner) {
        manager.leScanner = leScanner;
    }

    public static void setScanCount(BesScanManager manager, int scanCount) {
        manager.scanCount = scanCount;
    }

    public static void setTimer(BesScanManager manager, Timer timer) {
        manager.timer = timer;
    }

    public static void restartScanTimer(BesScanManager manager) {
        manager.startScanTimer();
    }

    /**
     * After 3 s, restarts the BLE scan every 2 s until 3 named devices have been found.
     */
    public final void startScanTimer() {
        scanCount = 0;
        // Cancelling any previous timer keeps only one restart loop alive when this method is
        // called again.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (scanCount < 3) {
                    leScanner = adapter.getBluetoothLeScanner();
                    if (leScanner != null) {
                        ScanSettings scanSettings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build();
                        // Stopping first avoids registering the same callback twice, which Android
                        // rejects as an already-started scan.
                        leScanner.stopScan(scanCallback);
                        leScanner.startScan(null, scanSettings, scanCallback);
                    }
                } else {
                    // Cancelling from inside the task ends the loop; for example, if three named
                    // results arrive by 7 s, the run at 7 s takes this branch and stops scanning.
                    timer.cancel();
                    timer = null;
                    leScanner = adapter.getBluetoothLeScanner();
                    if (leScanner != null) {
                        leScanner.stopScan(scanCallback);
                    }
                }
            }
        };
        // The first run comes at 3000 ms and later runs follow every 2000 ms, so at 3 s, 5 s, 7 s
        // and so on.
        timer.schedule(timerTask, 3000, 2000);
    }

}
