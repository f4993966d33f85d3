/*
 * Discovers nearby Bluetooth devices and reports each one as an HmDevice to a single registered
 * ScanListener. init must run first: it fetches the adapter and builds the LE scan callback. When
 * is05 is true, init also reports devices already connected over A2DP and starts classic
 * discovery, whose ACTION_FOUND broadcasts are reported too. startScanning then uses a Timer to
 * restart the LE scan every three seconds until scanCount, which the callback raises, reaches
 * three, and stopScanning halts both the scan and the timer. If the adapter is null, init returns
 * early and both scan methods do nothing.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.scan;

import static android.content.ContentValues.TAG;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.scan.ScanManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BesScanManager implements ScanManager {

    /**
     * Null when the device has no Bluetooth adapter; every public method checks it before
     * scanning.
     */
    private BluetoothAdapter adapter;
    private BluetoothLeScanner leScanner;
    private ScanListener listener;
    private ScanCallback scanCallback;
    /**
     * Counts LE results whose device has a name; the callback thread raises it and the timer
     * thread reads it to decide whether to restart the scan.
     */
    private int scanCount;
    /**
     * Holds the restart timer while one is running and is null otherwise, so stopScanning can
     * cancel it.
     */
    private Timer scanTimer;


    @Override
    public void init(Context context, boolean is05) {
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return;
        }
        // One callback instance is built and reused, because stopScan only stops a scan when given
        // the same callback object that startScan registered.
        scanCallback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                HmDevice device = new HmDevice();
                // Results without a name are neither reported nor counted; LE results fill
                // BleAddress, while the A2DP and classic paths fill DeviceMAC instead.
                if (result.getDevice().getName() != null) {
                    scanCount++;
                    device.setDeviceName(result.getDevice().getName());
                    device.setBleAddress(result.getDevice().getAddress());
                    device.setRssi(result.getRssi());
                    if (listener != null) {
                        listener.onScanResult(device);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.i(TAG, "onScanFailed: -----" + errorCode);
                if (listener != null) {
                    listener.onScanFailed(errorCode + "");
                }
            }
        };

        if (is05) {
            // The proxy binds asynchronously; when it connects, each connected A2DP device is
            // reported once, with a name and MAC but no RSSI.
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    if (devices != null && devices.size() > 0) {
                        for (BluetoothDevice device : devices) {
                            HmDevice device1 = new HmDevice();
                            device1.setDeviceName(device.getName());
                            device1.setDeviceMAC(device.getAddress());
                            if (listener != null) {
                                listener.onScanResult(device1);
                            }
                        }
                    }
                    // The proxy is closed right after one read, so this is a one-time query rather
                    // than a lasting connection.
                    adapter.closeProfileProxy(profile, proxy);
                }

                @Override
                public void onServiceDisconnected(int profile) {

                }
            }, BluetoothProfile.A2DP);

            Class bluetoothAdapterClazz = BluetoothAdapter.class;
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    switch (action) {
                        case BluetoothDevice.ACTION_FOUND:
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            HmDevice hmDevice = new HmDevice();
                            hmDevice.setDeviceName(device.getName());
                            hmDevice.setDeviceMAC(device.getAddress());
                            // A broadcast without an RSSI extra is reported with -100.
                            hmDevice.setRssi(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -100));
                            if (listener != null) {
                                listener.onScanResult(hmDevice);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // The receiver is registered before discovery starts, so broadcasts for early
            // discoveries are not missed.
            context.registerReceiver(receiver, intent);
            try {
                // Any reflection failure is printed and swallowed, so init still returns normally
                // and LE scanning remains available.
                Method startDiscoveryMethod = bluetoothAdapterClazz.getMethod("startDiscovery");
                startDiscoveryMethod.invoke(adapter);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void startScanning() {
        if (adapter == null) {
            return;
        }
        // The task captures this local timer, so it cancels the timer that runs it rather than
        // whatever scanTimer holds at that moment.
        final Timer timer = new Timer();
        scanTimer = timer;
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Restart the LE scan every period until three named devices have been reported
                if (scanCount<3) {
                    leScanner = adapter.getBluetoothLeScanner();
                    if (leScanner != null) {
                        // Stopping first means each tick restarts the scan instead of registering
                        // the same callback twice.
                        leScanner.stopScan(scanCallback);
                        // Null filters accept every advertiser, and low-latency mode scans as
                        // often as possible.
                        leScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
                    }
                }else {
                    timer.cancel();
                    scanTimer = null;
                }
            }
        }, 0, 3000);
    }

    @Override
    public void stopScanning() {
        if (adapter == null) {
            return;
        }
        // leScanner is only set once a timer tick has run, so it is null if startScanning never
        // ran.
        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
        }

        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }


    @Override
    public void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }
}
