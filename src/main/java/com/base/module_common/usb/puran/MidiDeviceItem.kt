/*
 * Immutable summary of one MIDI device's identity and port counts.
 */
package com.base.module_common.usb.puran

data class MidiDeviceItem(
    val id: Int,
    val name: String,
    val manufacturer: String,
    val product: String,
    val inputPortCount: Int,
    val outputPortCount: Int
)
