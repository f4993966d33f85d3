/*
 * Static helpers that fetch the system BluetoothManager from a context, and from that manager its
 * BluetoothAdapter.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * @ description ：获取蓝牙相关信息工具类
 */
public class BtHeleper {

    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static BluetoothAdapter getAdapter2(Context context) {
        return getBluetoothManager(context).getAdapter();
    }
}
