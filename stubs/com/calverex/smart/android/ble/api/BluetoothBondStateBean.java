// Stand-in for the device SDK's classic Bluetooth bond state of a device: its Bluetooth MAC address.
package com.calverex.smart.android.ble.api;

public class BluetoothBondStateBean {
    public String mac;
    /** The device's classic Bluetooth name, as the system shows it. */
    public String bluetoothName;

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "BluetoothBondStateBean{mac=" + mac + "}";
    }
}
