// Stand-in for the device SDK's Bluetooth operator: the system's classic Bluetooth bonds. No
// Bluetooth device is reachable in this build: nothing is bonded and removing a bond fails.
package com.calverex.smart.android.ble;

import android.bluetooth.BluetoothDevice;

import com.calverex.smart.sdk.api.IResultCallback;

public interface IThingBleOperator {
    int getBondState(String mac);

    void removeBond(String mac, IResultCallback callback);

    IThingBleOperator NONE = new IThingBleOperator() {
        @Override
        public int getBondState(String mac) {
            return BluetoothDevice.BOND_NONE;
        }

        @Override
        public void removeBond(String mac, IResultCallback callback) {
            if (callback != null) callback.onError("NO_DEVICE", "no Bluetooth device in this build");
        }
    };
}
