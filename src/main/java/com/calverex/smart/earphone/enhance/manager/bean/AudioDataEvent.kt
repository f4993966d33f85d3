/*
 * Immutable value tying a tag, device id and uuid to optional BLE audio data args.
 */
package com.calverex.smart.earphone.enhance.manager.bean

import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs

data class AudioDataEvent(
    val tag: Int,
    val deviceId: String,
    val uuid: String,
    val audioDataArgs: ThingLEAudioDataArgs?
)
