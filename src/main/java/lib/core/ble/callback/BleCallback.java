package lib.core.ble.callback;

import android.bluetooth.BluetoothDevice;

/**
 * What a screen hears from a BleManager: devices found by a scan, connection changes and the data
 * a device sends, as upper-case hex.
 */
public interface BleCallback {
    void onDeviceFound(BluetoothDevice device, int rssi);

    void onConnectionChanged(BluetoothDevice device, int state);

    void onDataReceived(BluetoothDevice device, String data);

    void onStateChanged(String address, int profile, int state);
}
