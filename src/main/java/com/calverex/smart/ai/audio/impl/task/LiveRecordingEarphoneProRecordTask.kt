/*
 * Records one mono 16 kHz channel from the earphone in LIVE_RECORDING device mode. Incoming bytes
 * are split into 40-byte pieces before the base task handles them. The base task runs them through
 * an Opus-to-PCM transformer, and the resulting PCM is dumped for inspection. The task reports
 * plain 16 kHz mono PCM as its output codec.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.EarphonePro16KMonoChannelAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.ai.audio.task.forEachChunk
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceMode
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

/**
 * Declared open so other tasks can subclass it and keep its input, transformer and chunking.
 */
open class LiveRecordingEarphoneProRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : AbsRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_LiveRecordingEarphoneProRecordTask"

    override fun createAudioInput(): IAudioInput {
        return EarphonePro16KMonoChannelAudioInput(deviceId, DeviceMode.LIVE_RECORDING)
    }

    override fun createAudioTransformer(): IAudioTransformer {
        return OpusToPcmAudioTransformer(
            16000, 1, 16000, 1
        ).apply {
            strategy(false, 1, true, false)
        }
    }

    // Incoming data is passed on in 40-byte chunks
    override suspend fun onReceive(bytes: ByteArray) {
        bytes.forEachChunk(40) {
            super.onReceive(it)
        }
    }

    override fun onTransformedAudioReceive1(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump("earphone_opus_to_pcm", bytes)
    }

    /**
     * Unlike the Opus-reporting tasks, this reports PCM, which matches the decoded audio the
     * transformer produces.
     */
    override fun outputCodec(): AudioCodec {
        return AudioCodec.PCM_L16_16KHZ_MONO
    }
}
