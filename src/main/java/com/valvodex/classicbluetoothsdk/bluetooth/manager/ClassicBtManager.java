/*
 * Implements ClassicBtApi by forwarding every call to the ClassicBluetoothManager singleton and
 * keeps no state of its own. init has to come first, since the singleton's adapter and context
 * stay null until then, and sendCommand queues while sendData writes immediately.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvodex.classicbluetoothsdk.api.ClassicBtApi;
import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothConnectCallBack;

import java.util.Set;

public class ClassicBtManager implements ClassicBtApi {
    @Override
    public void init(Context context) {
        ClassicBluetoothManager.getInstance().init(context);
    }

    /**
     * Queued at priority 2 through PriorityQueueManager; a malformed MAC, an unknown device or a
     * missing adapter drops the command without error.
     */
    @Override
    public void sendCommand(byte[] data, String sn) {
        ClassicBluetoothManager.getInstance().enqueueWrite(data, sn);
    }

    /**
     * Returns null when the adapter is off or the permission is missing.
     */
    @Override
    public Set getBondedDevices() {
        return ClassicBluetoothManager.getInstance().getBondedDevices();
    }

    /**
     * On Android 12 and later, a denied permission also sends a broadcast.
     */
    @Override
    public boolean hasPermission() {
        return ClassicBluetoothManager.getInstance().checkBluetoothPermission();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return ClassicBluetoothManager.getInstance().isAdapterEnabled();
    }

    @Override
    public void disconnectAll() {
        ClassicBluetoothManager.getInstance().disconnectAll();
    }

    /**
     * Closes every link and drops the connect callback, so nothing reports to a screen that is
     * going away.
     */
    @Override
    public void destroy() {
        ClassicBluetoothManager.getInstance().disconnectAll();
        ClassicBluetoothManager.getInstance().setConnectCallBack(null);
    }

    @Override
    public BluetoothDevice getRemoteDevice(String mac) {
        return ClassicBluetoothManager.getInstance().getRemoteDevice(mac);
    }

    @Override
    public void disconnect(String mac) {
        ClassicBluetoothManager.getInstance().disconnect(mac);
    }

    @Override
    public void connect(BluetoothDevice device) {
        ClassicBluetoothManager.getInstance().connect(device);
    }

    @Override
    public boolean bondDevice(BluetoothDevice device) {
        return ClassicBluetoothManager.getInstance().createBond(device);
    }

    /**
     * Writes immediately, outside the priority queue, and returns false when the MAC has no
     * connection or the data is empty.
     */
    @Override
    public boolean sendData(String mac, byte[] data) {
        return ClassicBluetoothManager.getInstance().sendData(mac, data);
    }

    @Override
    public void setConnectCallBack(IClassicBluetoothConnectCallBack connectCallBack) {
        ClassicBluetoothManager.getInstance().setConnectCallBack(connectCallBack);
    }
}
