/*
 * Decodes MP3 input into PCM and then, if strategy has been called, runs that PCM through a 3A
 * audio processor before returning it. The decoder is created and initialized once in init. The
 * processor is replaced on each strategy call and released in onDestroy, so input uses whichever
 * processor the latest strategy call built.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface

class Mp3ToPcmAudioTransformer : AbsAudioTransformer() {

    val TAG = "AIBUDS_AUDIO_Mp3ToPcmAudioTransformer"

    var mp3Decoder: ThingMP3DecoderInterface? = null

    var audioProcessor: ThingAudioProcessorInterface? = null

    init {
        ThingMP3CodecManager.init()
        mp3Decoder = ThingMP3CodecManager.createMP3Decoder()
        // An initialize result of -1 is only logged; mp3Decoder stays set, so input still calls it
        // afterwards.
        if (mp3Decoder?.initialize() == -1) {
            L.e(TAG, "mp3encoderHandler create fail")
        } else {
            L.d(TAG, "mp3encoderHandler initialized")
        }
    }

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        // The old processor is destroyed before it is replaced, so after each strategy call this
        // object holds only the new one.
        this.audioProcessor?.destroy()
        // Rate and channels are fixed at 16000 Hz mono. The third argument is true when any of
        // ANC, AGC or AEC is requested.
        this.audioProcessor = AudioProcessorFactory.newInstance(
            16000,
            1,
            ancEnable || agcEnable || aecEnable,
            ancEnable,
            agcEnable,
            aecEnable,
            ancLevel
        )
    }

    override fun input(input: ByteArray): ByteArray {
        val decodeResult = mp3Decoder?.decodeData(input, input.size)
        val pcmData = decodeResult?.packetData ?: ByteArray(0)
        // If nothing was decoded (no decoder, a null result or an empty packet), an empty array is
        // returned and the processor is skipped.
        if (pcmData.isEmpty()) return ByteArray(0)
        val processed = audioProcessor?.processStream(pcmData, pcmData.size)
        // Without a processor, or when processing yields null, the decoded PCM is returned as it
        // is.
        return processed ?: pcmData
    }

    override fun origin(): AudioCodec {
        return AudioCodec.MP3
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun onDestroy() {
        super.onDestroy()
        audioProcessor?.destroy()
        audioProcessor = null
    }
}
