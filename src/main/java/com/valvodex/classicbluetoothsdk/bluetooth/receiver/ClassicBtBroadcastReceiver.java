/*
 * Turns Android Bluetooth system broadcasts into calls on the listener held in the public callback
 * field. onReceive reads the intent action and forwards discovery start and finish, device found,
 * ACL connect and disconnect, and bond-state changes to the matching IBroadCastCallBack method.
 * Where a device applies, it is taken from the intent's EXTRA_DEVICE extra. The callback must be
 * assigned before broadcasts arrive, otherwise each one is logged and dropped.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvodex.classicbluetoothsdk.bluetooth.utils.ClassicBluetoothUtils;

public class ClassicBtBroadcastReceiver extends BroadcastReceiver {
    public final String tag = "ClassicBtBroadcast";
    /**
     * While this is null, onReceive logs an error and ignores every event, whatever its action.
     */
    public IBroadCastCallBack callback;
    /**
     * Holds the device from the latest found, ACL or bond broadcast; each such broadcast
     * overwrites it, with null when the extra is absent.
     */
    public BluetoothDevice device;


    /**
     * The bond-state branch gates its device access on ClassicBluetoothUtils.hasConnectPermission
     * rather than relying on this suppression.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (callback == null) {
            Log.e(tag, "IBroadCastCallBack is null");
            return;
        }
        // Actions not matched by any case pass through without a callback.
        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                Log.e(tag, "开始搜索");
                callback.startSearch();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                Log.e(tag, "停止搜索");
                callback.stopSearch();
                break;
            case BluetoothDevice.ACTION_FOUND:
                Log.e(tag, "搜索到设备");
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Device events are forwarded only when the intent carries EXTRA_DEVICE; otherwise
                // nothing is called.
                if (device != null) {
                    callback.onDeviceFound(device);
                }
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                Log.e(tag, "设备连接");
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    callback.onDeviceConnected(device);
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Log.e(tag, "设备未连接1");
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    callback.onDeviceDisconnected(device);
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond callbacks need both a device and a true hasConnectPermission result;
                // failing either, the broadcast is silently dropped.
                if (device != null && ClassicBluetoothUtils.hasConnectPermission(context)) {
                    // The state comes from the device itself, not the intent's extras: e.g.
                    // BOND_BONDING leads to onBonding, and any unlisted value calls nothing.
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.e(tag, "已解除配对");
                            callback.onBondNone(device);
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.e(tag, "正在配对...");
                            callback.onBonding(device);
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.e(tag, "已配对成功");
                            callback.onBondBonded(device);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * One method per forwarded broadcast; the last three map one-to-one onto the three bond
     * states.
     */
    public interface IBroadCastCallBack {
        void startSearch();

        void stopSearch();

        void onDeviceFound(BluetoothDevice device);

        void onDeviceConnected(BluetoothDevice device);

        void onDeviceDisconnected(BluetoothDevice device);

        void onBondNone(BluetoothDevice device);

        void onBonding(BluetoothDevice device);

        void onBondBonded(BluetoothDevice device);

    }
}
