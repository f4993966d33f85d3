// Stand-in for the device SDK's Bluetooth connection listener: a device's (and earbud's) connection
// state ("CONNECTED", "DISCONNECT", "CONNECT_BREAK") and scan timeouts.
package com.calverex.smart.android.ble.api;

public interface BleConnectStatusListenerWithUuid {
    void onConnectStatusChanged(String devId, String uuid, String status);

    void onScanTimeout(String devId, String uuid);
}
