// Stand-in for the device SDK's Bluetooth helper: whether the phone's Bluetooth is switched on.
package com.calverex.smart.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;

public final class BLEUtil {
    private BLEUtil() {
    }

    public static boolean checkBLEEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled();
    }
}
