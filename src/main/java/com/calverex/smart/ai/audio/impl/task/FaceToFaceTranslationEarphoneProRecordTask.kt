/*
 * Records two incoming streams from the earphone side for face-to-face translation, read through
 * an EarphoneProDouble16KMonoAudioInput. Bytes reaching onReceive and onReceive2 are split into
 * 40-byte pieces before the base task handles them. Each stream has its own Opus-to-PCM
 * transformer, and the PCM each one produces is dumped under a separate key. The task reports an
 * Opus mono 16 kHz codec as its output.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.EarphoneProDouble16KMonoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.ai.audio.task.forEachChunk
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

class FaceToFaceTranslationEarphoneProRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver
) : AbsRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_FaceToFaceTranslationEarphoneProRecordTask"

    override fun createAudioInput(): IAudioInput {
        return EarphoneProDouble16KMonoAudioInput(deviceId)
    }

    override fun createAudioTransformer(): IAudioTransformer {
        return OpusToPcmAudioTransformer(
            16000, 1, 32000, 1
        ).apply {
            strategy(false, 1, true, true)
        }
    }

    /**
     * Built with the same arguments and strategy as the first transformer, so both streams are
     * decoded alike; a change to one should usually be made to both.
     */
    override fun createAudioTransformer2(): IAudioTransformer {
        return OpusToPcmAudioTransformer(
            16000, 1, 32000, 1
        ).apply {
            strategy(false, 1, true, true)
        }
    }

    // Incoming data is passed on in 40-byte chunks
    override suspend fun onReceive(bytes: ByteArray) {
        bytes.forEachChunk(40) {
            super.onReceive(it)
        }
    }

    /**
     * Gives the second stream the same 40-byte splitting that onReceive gives the first.
     */
    override suspend fun onReceive2(bytes: ByteArray) {
        bytes.forEachChunk(40) {
            super.onReceive2(it)
        }
    }

    /**
     * The first transformer's PCM goes under the left key, matching the stream that onReceive
     * feeds.
     */
    override fun onTransformedAudioReceive1(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump("earphone_left_opus_to_pcm", bytes)
    }

    /**
     * The second transformer's PCM goes under the right key, matching the stream that onReceive2
     * feeds.
     */
    override fun onTransformedAudioReceive2(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump("earphone_right_opus_to_pcm", bytes)
    }

    override fun outputCodec(): AudioCodec {
        return AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY
    }
}
