/*
 * Decodes Opus frames to PCM with a decoder handle that OpusToPcmDecoderFactory provides at
 * construction. It can pass the PCM through a 3A processor that strategy sets up. The class is
 * open so subclasses can reuse decoderHandler and audioProcessor.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.OpusToPcmDecoderFactory
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.opus.utils.OpusUtils

open class OpusToPcmAudioTransformer(
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int,
    val frameCount: Int
) : AbsAudioTransformer() {

    val TAG = "AIBUDS_AUDIO_OpusToPcmAudioTransformer"

    var audioProcessor: ThingAudioProcessorInterface? = null

    val decoderHandler : Long = OpusToPcmDecoderFactory.get(sampleRate, channel, bitRate)

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        // A processor is built only when at least one effect is enabled. When all effects are off,
        // any earlier processor is kept as it was.
        if(ancEnable || agcEnable || aecEnable){
            this.audioProcessor = AudioProcessorFactory.newInstance(
                sampleRate,
                channel,
                true,
                ancEnable,
                agcEnable,
                aecEnable,
                ancLevel
            )
        }
    }

    override fun input(input: ByteArray): ByteArray {
        // Allows 320 bytes per frame per channel. For example, frameCount 3 and channel 1 give 960
        // bytes.
        val frameSize = frameCount * channel * 320
        // A null decode becomes an empty array, which is still handed to the processor.
        val data = OpusUtils.getInstant().decodeFrame(decoderHandler, input, channel, frameSize) ?: ByteArray(0)
        // 音频处理,得到处理后的音频数据
        val processed = audioProcessor?.processStream(data, data.size)
        return processed ?: data
    }

    override fun origin(): AudioCodec {
        return AudioCodec.OPUS
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }

}
