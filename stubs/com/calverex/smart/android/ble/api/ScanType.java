// Stand-in for the device SDK's ScanType: kinds of Bluetooth devices a scan looks for.
package com.calverex.smart.android.ble.api;

public enum ScanType {
    SINGLE, MESH, SIG_MESH, THING_BEACON, SINGLE_QR, NORMAL
}
