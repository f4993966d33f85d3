/*
 * Serializable status where @Transient excludes the BluetoothDevice, so deserialized copies hold
 * null.
 */
package com.valvodex.model.control

import android.bluetooth.BluetoothDevice
import java.io.Serializable

data class ClassicStatueBean(var statue: Int, @Transient var device: BluetoothDevice?) : Serializable
