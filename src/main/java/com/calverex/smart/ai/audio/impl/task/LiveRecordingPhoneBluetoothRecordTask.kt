/*
 * Reuses the phone microphone live-recording flow but takes audio from a PhoneBluetoothAudioInput
 * instead. It reports whatever codec that input declares, and it dumps raw PCM under its own node
 * key.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.PhoneBluetoothAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.bean.AudioCodec

open class LiveRecordingPhoneBluetoothRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : LiveRecordingPhoneMicRecordTask(devId, audioReceiver), IAudioReceiver {
    override fun TAG(): String = "AIBUDS_RECORD_LiveRecordingPhoneBluetoothRecordTask"

    override fun createAudioInput(): IAudioInput {
        return PhoneBluetoothAudioInput(deviceId)
    }

    override fun outputCodec(): AudioCodec {
        // Takes the codec from the input object itself, so the reported output follows the input's
        // codec rather than a fixed value.
        return audioInput.audioCodec()
    }

    override fun rawPcmNodeKey(): String {
        return "bt_pcm_raw"
    }
}
