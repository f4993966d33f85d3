/*
 * Reuses the live-recording phone microphone task without change, apart from its log tag.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.earphone.enhance.api.IAudioReceiver

class FaceToFaceTranslationPhoneMicRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : LiveRecordingPhoneMicRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_FaceToFaceTranslationPhoneMicRecordTask"
}
