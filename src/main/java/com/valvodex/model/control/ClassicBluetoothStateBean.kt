/*
 * Carries a classic Bluetooth device's name, sn and connection flag.
 */
package com.valvodex.model.control

data class ClassicBluetoothStateBean(
    var deviceName: String?,
    var sn: String?,
    var isConnected: Boolean,
)
