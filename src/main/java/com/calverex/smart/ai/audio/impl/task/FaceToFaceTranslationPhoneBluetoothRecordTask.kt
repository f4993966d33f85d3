/*
 * Reuses the live-recording phone Bluetooth task without change, apart from the log tag it
 * reports.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.earphone.enhance.api.IAudioReceiver

class FaceToFaceTranslationPhoneBluetoothRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : LiveRecordingPhoneBluetoothRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_FaceToFaceTranslationEarphoneBasicRecordTask"
}
