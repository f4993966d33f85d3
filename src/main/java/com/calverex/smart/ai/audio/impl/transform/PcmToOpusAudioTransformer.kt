/*
 * Encodes PCM chunks into Opus after optional 3A processing. The encoder handle comes from
 * PcmToOpusEncoderFactory at construction. The processor is created with the object; strategy only
 * toggles its effects, and onDestroy releases it. Each input call writes the encoded frame into a
 * buffer borrowed from ByteArrayPool, sized by bufferSize, and returns that buffer.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.channel.byteArrayToShortArray
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.ai.audio.utils.PcmToOpusEncoderFactory
import com.calverex.smart.ai.audio.utils.getOpusBytesPerFrame
import com.calverex.smart.audioprocess.ThingAudioProcessorManager
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.opus.utils.OpusApplicationType
import com.calverex.smart.opus.utils.OpusUtils

class PcmToOpusAudioTransformer(
    // 采样率
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int,
    val frameCount: Int,
    val applicationType: OpusApplicationType
) : AbsAudioTransformer() {
    companion object {
        private const val TAG = "AIBUDS_AUDIO_PcmToOpusAudioTransformer"

        const val OPUS_SAMPLE_RATE = 16000

        const val OPUS_FRAME_DURATION_MS = 120

        const val OPUS_BIT_RATE = 48000
    }

    val encoderHandler: Long = PcmToOpusEncoderFactory.get(sampleRate, channel, bitRate, applicationType)

    var audioProcessor: ThingAudioProcessorInterface? =
        ThingAudioProcessorManager.createAudioProcessor(sampleRate, channel)

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        audioProcessor?.let {
            with(AudioProcessorFactory) { it.enable3A(ancEnable, agcEnable, aecEnable, ancLevel) }
        }
    }

    /**
     * Computed once, on first use, from bitRate and channel through getOpusBytesPerFrame. Neither
     * sampleRate nor frameCount affects it.
     */
    val bufferSize by lazy {
        getOpusBytesPerFrame(bitRate, channel = channel)
    }

    override fun input(input: ByteArray): ByteArray {
        // The pooled buffer itself becomes the return value; it is not copied.
        val opusData = ByteArrayPool.getInstance().obtainBuffer(bufferSize)
        val processed = audioProcessor?.processStream(input, input.size)
        // 编码成opus数据
        val inputShort = byteArrayToShortArray(processed ?: input)
        // The encode call's return value is not used, so callers always receive the full
        // bufferSize-byte buffer.
        OpusUtils.getInstant().encode(encoderHandler, inputShort, 0, opusData!!)
        return opusData
    }

    override fun origin(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun target(): AudioCodec {
        return AudioCodec.OPUS
    }

    override fun onDestroy() {
        super.onDestroy()
        audioProcessor?.destroy()
        audioProcessor = null
    }
}
