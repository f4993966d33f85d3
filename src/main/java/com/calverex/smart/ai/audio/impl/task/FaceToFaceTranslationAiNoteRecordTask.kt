/*
 * Declares a record task on AbsRecordTask for the face-to-face translation flow with the AI note
 * input, supplying its own log tag and overrides of the three factory methods the base task uses
 * for input, transformer and output codec.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec

class FaceToFaceTranslationAiNoteRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : AbsRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_FaceToFaceTranslationAiNoteRecordTask"

    override fun createAudioInput(): IAudioInput {
        TODO("Not yet implemented")
    }

    override fun createAudioTransformer(): IAudioTransformer {
        TODO("Not yet implemented")
    }

    override fun outputCodec(): AudioCodec {
        TODO("Not yet implemented")
    }
}
