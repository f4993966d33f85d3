// Stand-in for the JieLi OTA demo's BluetoothHelper: the OTA link to the device can't be reached
// here, so no device is ever connected and no connection events are sent.
package com.jieli.otasdk.tool.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothHelper {
    private static final BluetoothHelper INSTANCE = new BluetoothHelper();
    private final List<OnBTEventCallback> callbacks = new ArrayList<>();

    public static BluetoothHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(OnBTEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void unregisterCallback(OnBTEventCallback callback) {
        callbacks.remove(callback);
    }

    public BluetoothDevice getConnectedDevice() {
        return null;
    }

    public void disconnectDevice(BluetoothDevice device) {
    }

    public void reconnectDevice(String address, boolean isUseNewAdv) {
    }
}
