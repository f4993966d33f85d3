/*
 * Shared string keys, plus a factory for the default Bluetooth scan types; each call returns a new
 * mutable list.
 */
package com.calverex.smart.activator.ui.kit.constant

import com.calverex.smart.android.ble.api.ScanType

const val EMPTY_STRING = ""

const val SCAN_EXT_BEACON_BROADCAST_ENABLED: String = "beacon_broadcast_enabled"

fun getBlueScanDefaultTypeList(): List<ScanType> {
    return arrayListOf<ScanType>(
        ScanType.MESH,
        ScanType.SIG_MESH,
        ScanType.SINGLE,
        ScanType.THING_BEACON
    )
}
