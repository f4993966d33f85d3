/*
 * Converts MP3 to Opus in three stages. MP3 is decoded to PCM, an optional 3A processor runs on
 * that PCM, and the PCM is encoded to Opus. The MP3 decoder is built without settings. The Opus
 * encoder takes all five constructor values: sample rate, channels, bit rate, frame count and
 * application type. The processor exists only after strategy is called with at least one of ANC,
 * AGC or AEC enabled, and it is built with the same sample rate and channel count.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.opus.utils.OpusApplicationType

class Mp3ToOpusAudioTransformer(
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int,
    val frameCount: Int,
    val applicationType: OpusApplicationType
) : AbsAudioTransformer() {

    val mp3ToPcmAudioTransformer = Mp3ToPcmAudioTransformer()
    val pcmToOpusAudioTransformer =
        PcmToOpusAudioTransformer(sampleRate, channel, bitRate, frameCount, applicationType)
    /**
     * Stays null until strategy enables a flag. If it stays null, the decoded PCM goes straight to
     * the encoder.
     */
    var audioProcessor: ThingAudioProcessorInterface? = null

    /**
     * Decodes MP3 to PCM, applies the 3A processor that strategy set, if any, then encodes that
     * PCM to Opus with the configured rate, channels, bit rate and frame count.
     */
    override fun input(input: ByteArray): ByteArray {
        val pcmData = mp3ToPcmAudioTransformer.input(input)
        val processed = audioProcessor?.processStream(pcmData, pcmData.size)
        return pcmToOpusAudioTransformer.input(processed ?: pcmData)
    }

    override fun origin(): AudioCodec {
        return AudioCodec.MP3
    }

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        // When all three flags are false, nothing is created and any earlier processor stays in
        // place.
        if (ancEnable || agcEnable || aecEnable) {
            audioProcessor = AudioProcessorFactory.newInstance(sampleRate, channel, true, ancEnable, agcEnable, aecEnable, ancLevel)
        }
    }

    override fun target(): AudioCodec {
        return AudioCodec.OPUS
    }

}
