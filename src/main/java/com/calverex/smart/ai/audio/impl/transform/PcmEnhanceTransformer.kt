/*
 * Applies 3A processing to audio without changing its codec, since origin and target both report
 * originCodec. The processor is created once with the object. Strategy only toggles its effects,
 * so the processor is never replaced.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.audioprocess.ThingAudioProcessorManager
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec

class PcmEnhanceTransformer(
    val originCodec: AudioCodec,
    // 采样率
    val sampleRate: Int,
    // 通道数
    val channel: Int,
) : AbsAudioTransformer() {

    var audioProcessor: ThingAudioProcessorInterface? =
        ThingAudioProcessorManager.createAudioProcessor(sampleRate, channel)

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        audioProcessor?.let {
            // with() brings AudioProcessorFactory's enable3A extension into scope for the existing
            // processor.
            with(AudioProcessorFactory) { it.enable3A(ancEnable, agcEnable, aecEnable, ancLevel) }
        }
    }

    override fun input(input: ByteArray): ByteArray {
        val processed = audioProcessor?.processStream(input, input.size)
        // The input is returned unchanged when there is no processor or processStream returns
        // null.
        return processed ?: input
    }

    override fun origin(): AudioCodec {
        return originCodec
    }

    override fun target(): AudioCodec {
        return originCodec
    }
}
