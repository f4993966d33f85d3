// Stand-in for the JieLi OTA demo's OTAManager: the OTA engine and the device can't be reached here,
// so connecting does nothing, no device is connected and a started OTA fails at once.
package com.jieli.otasdk.tool.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.util.ArrayList;
import java.util.List;

public class OTAManager {
    private final BluetoothOption bluetoothOption = new BluetoothOption();
    private final List<BtEventCallback> callbacks = new ArrayList<>();
    private String reconnectAddr;

    public OTAManager(Context context) {
    }

    public BluetoothOption getBluetoothOption() {
        return bluetoothOption;
    }

    public synchronized void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void unregisterBluetoothCallback(BtEventCallback callback) {
        callbacks.remove(callback);
    }

    public void connectBluetoothDevice(BluetoothDevice device) {
    }

    public BluetoothDevice getConnectedDevice() {
        return null;
    }

    public boolean isOTA() {
        return false;
    }

    public void setReconnectAddr(String addr) {
        reconnectAddr = addr;
    }

    public void startOTA(IUpgradeCallback callback) {
        callback.onError(new BaseError(0x000FFFFF, "OTA device is not connected"));
    }

    public void cancelOTA() {
    }

    public void release() {
        synchronized (this) {
            callbacks.clear();
        }
    }
}
