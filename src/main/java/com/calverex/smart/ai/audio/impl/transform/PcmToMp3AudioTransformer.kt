/*
 * Encodes PCM to MP3, first running the PCM through a 3A processor if strategy has set one. The
 * encoder is created and initialized with sampleRate, channel and bitRate in init. The processor
 * is created on each strategy call and released in onDestroy. The class is open for subclassing.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import com.calverex.smart.mp3codec.api.ThingMP3EncoderInterface

open class PcmToMp3AudioTransformer(
    // 采样率
    private val sampleRate: Int,
    // 通道数
    private val channel: Int,
    // 比特率
    private val bitRate: Int,
) : AbsAudioTransformer() {

    val TAG = "AIBUDS_AUDIO_PcmToMp3AudioTransformer"

    var mp3Eecoder: ThingMP3EncoderInterface? = null

    var audioProcessor: ThingAudioProcessorInterface? = null

    init {
        ThingMP3CodecManager.init()
        mp3Eecoder = ThingMP3CodecManager.createMP3Encoder()
        // A result of -1 is only logged; mp3Eecoder stays set and input keeps calling it.
        if (mp3Eecoder?.initialize(sampleRate, channel, bitRate) == -1) {
            L.e(TAG, "mp3encoderHandler create fail")
        } else {
            L.d(TAG, "mp3encoderHandler initialized")
        }
    }

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        // The processor always runs at 16000 Hz, independent of sampleRate. Its channel count
        // follows the constructor.
        this.audioProcessor = AudioProcessorFactory.newInstance(
            16000,
            channel,
            ancEnable || agcEnable || aecEnable,
            ancEnable,
            agcEnable,
            aecEnable,
            ancLevel
        )
    }

    override fun input(input: ByteArray): ByteArray {
        val processed = audioProcessor?.processStream(input, input.size)
        // 3A processing is applied to the raw PCM before encoding, so the encoder receives the
        // enhanced samples.
        val pcmData = processed ?: input
        val result = mp3Eecoder?.encodeFrame(pcmData, pcmData.size)
        // If there is no encoder or encodeFrame returns null, the PCM itself is returned, so the
        // caller gets PCM rather than MP3.
        return result ?: pcmData
    }

    override fun origin(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun target(): AudioCodec {
        return AudioCodec.MP3
    }

    override fun onDestroy() {
        super.onDestroy()
        audioProcessor?.destroy()
        audioProcessor = null
    }

}
