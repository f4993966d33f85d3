/*
 * Works like the phone-mic live recording task, including both dumps. The difference is that its
 * 16 kHz mono enhancer runs with ANC, AGC and AEC all off, where the parent turns AGC and AEC on.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.transform.PcmEnhanceTransformer
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec

class TalkViaPhoneMicRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver
) : LiveRecordingPhoneMicRecordTask(devId, audioReceiver) {

    override fun createAudioTransformer(): IAudioTransformer {
        return PcmEnhanceTransformer(AudioCodec.PCM_L16_16KHZ_MONO,16000,1).apply {
            strategy(false, 1, false, false)
        }
    }
}
