/*
 * Static helpers that look up the system Bluetooth manager from a context and return its default
 * adapter.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BtHeleper {

    public static BluetoothManager getManager(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager;
    }

    public static BluetoothAdapter getAdapter3(Context context) {
        BluetoothManager bluetoothManager = BtHeleper.getManager(context);
        // The adapter is null on hardware without Bluetooth, so callers need to check it.
        return bluetoothManager.getAdapter();
    }

}
