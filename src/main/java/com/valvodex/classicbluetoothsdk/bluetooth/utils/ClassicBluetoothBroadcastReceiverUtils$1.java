/*
 * Adapts receiver events to the SDK's device callback: each IBroadCastCallBack method forwards the
 * same BluetoothDevice to the matching method on listener, or no argument for the search start and
 * stop events. Bond events are renamed on the way to onDeviceBonded, onDeviceBondNone and
 * onDeviceBonding.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothDeviceBroadCallBack;
import com.valvodex.classicbluetoothsdk.bluetooth.receiver.ClassicBtBroadcastReceiver;

class ClassicBluetoothBroadcastReceiverUtils$1 implements ClassicBtBroadcastReceiver.IBroadCastCallBack {
    /**
     * Must be assigned before the receiver fires any event, since every method dereferences it
     * without a null check.
     */
    public IClassicBluetoothDeviceBroadCallBack listener;

    //连接成功
    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        listener.onDeviceConnected(device);
    }

    @Override
    public void onBondBonded(BluetoothDevice device) {
        listener.onDeviceBonded(device);
    }

    @Override
    public void onBondNone(BluetoothDevice device) {
        listener.onDeviceBondNone(device);
    }

    @Override
    public void onBonding(BluetoothDevice device) {
        listener.onDeviceBonding(device);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        listener.onDeviceFound(device);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        listener.onDeviceDisconnected(device);
    }

    @Override
    public void startSearch() {
        listener.startSearch();
    }

    @Override
    public void stopSearch() {
        listener.stopSearch();
    }
}
