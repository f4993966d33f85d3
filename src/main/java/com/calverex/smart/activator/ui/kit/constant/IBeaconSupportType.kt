/*
 * Maps integer config codes 0–2 to iBeacon modes; fromRaw returns null for any other code.
 */
package com.calverex.smart.activator.ui.kit.constant

enum class IBeaconSupportType(val rawValue: Int) {
    NOT_SUPPORTED(0),
    LOCATION(1),
    CDM(2);

    companion object {
        fun fromRaw(raw: Int): IBeaconSupportType? = values().find { it.rawValue == raw }
    }
}
