/*
 * Call-recording task for AINote devices that reads mono Opus through the 16K stereo input class
 * and converts it with OpusToPcmAudioTransformer. It dumps the audio at two points along the way.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.AINote16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

/**
 * 通话录音 + AINote 录音任务
 *
 */
internal class CallRecordingAINoteRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : AbsRecordTask(devId, audioReceiver) {
    override fun createAudioTransformer(): IAudioTransformer {
        val opusToPcmAudioTransformer = OpusToPcmAudioTransformer(16000, 1, 32000, 1)
        opusToPcmAudioTransformer.strategy(false, 1, true, false)
        return opusToPcmAudioTransformer
    }

    override fun TAG(): String = "AIBUDS_RECORD_CallRecordingAINoteRecordTask"

    override fun outputCodec(): AudioCodec =
        AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY


    /**
     * The input codec matches outputCodec, so the default second-channel transformer is built from
     * the same mono Opus codec.
     */
    override fun createAudioInput(): IAudioInput {
        return AINote16KStereoAudioInput(
            deviceId,
            AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY
        )
    }

    override fun onTransformedAudioReceive1(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump("opus_to_pcm", bytes)
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // The raw bytes are dumped as opus_raw before super.onReceive transforms them. The hook
        // then dumps the transformed result as opus_to_pcm before it is forwarded to the receiver.
        NodeAudioStoreAccessor.dump("opus_raw", bytes)
        super.onReceive(bytes)
    }
}
