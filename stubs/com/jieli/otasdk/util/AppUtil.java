// Stand-in for the JieLi OTA demo's AppUtil: maps the OTA library's connection status onto
// android.bluetooth.BluetoothProfile states (1 connected, 0 disconnected).
package com.jieli.otasdk.util;

import android.bluetooth.BluetoothProfile;

public class AppUtil {
    public static int changeConnectStatus(int status) {
        return status == 1 ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }
}
