/*
 * Decodes one Opus packet per input call into 16-bit PCM bytes, then runs the bytes through a 3A
 * processor when strategy has created one. All buffers hold channel * 320 * frameCount samples and
 * are reused on every call, so each decode overwrites the previous one. The decoded samples are
 * copied into decodeArray and converted to little-endian bytes. The result is then cut to the
 * decoded length. A failed decode is logged, and input returns an empty array for it.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.OpusToPcmDecoderFactory
import com.calverex.smart.ai.audio.utils.shortToByte
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.opus.utils.OpusUtils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

open class LargeOpusToPcmAudioTransformer(
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int,
    val frameCount: Int
) : AbsAudioTransformer() {
    /**
     * Stays null until strategy gets at least one enabled flag. While it is null, decoded PCM is
     * returned unprocessed.
     */
    var audioProcessor: ThingAudioProcessorInterface? = null

    /**
     * The decoder handle is fetched once, at construction, for these sample rate, channel and bit
     * rate values.
     */
    val decoderHandler = OpusToPcmDecoderFactory.get(sampleRate, channel, bitRate)
    private val byteBuffer: ByteBuffer by lazy {
        // channel * 320 * frameCount 16-bit samples, two bytes each, in little-endian order so
        // shortToByte emits the low byte first.
        val bb = ByteBuffer.allocate(channel * 320 * frameCount * 2)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb
    }
    private val shortBuffer: ShortBuffer by lazy {
        byteBuffer.asShortBuffer()
    }
    /**
     * The decoder writes into this array. Example: with channel 1 and frameCount 2, it holds 640
     * shorts.
     */
    private val shortArray = ShortArray(channel * 320 * frameCount)
    /**
     * Staging copy passed to shortToByte. Slots beyond the current decode keep samples from
     * earlier calls, and the copyOf below drops them.
     */
    private val decodeArray = ShortArray(channel * 320 * frameCount)
    val TAG = "AIBUDS_AUDIO_OpusToPcmAudioTransformer"

    private fun opusToPcm(frameSize: Int ,bytes: ByteArray): ByteArray? {
        //解码出来是shortArray
        val decode = OpusUtils.getInstant().decode(
            decoderHandler,
            bytes,
            shortArray,
            frameSize
        )
        // decode is a sample count. A zero or negative value counts as failure.
        if (decode > 0) {
            System.arraycopy(shortArray, 0, decodeArray, 0, decode)
            // Two bytes per sample: 320 decoded samples become 640 bytes, whatever the full buffer
            // size is.
            return shortToByte(byteBuffer, shortBuffer, decodeArray)?.copyOf(decode * 2)
        } else {
            L.e(TAG, "MergeByteDataToPcm opusDecode error : $decode")
        }
        return null
    }
    override fun input(input: ByteArray): ByteArray {
        // The frame size passed is the buffer's full sample capacity.
        var byteDecoded = opusToPcm(channel * 320 * frameCount,input)
        byteDecoded = byteDecoded ?: return ByteArray(0)
        // If the processor is absent or returns null, the plain decoded bytes are returned.
        val byteProcByBM = audioProcessor?.processStream(byteDecoded,byteDecoded.size)
        return byteProcByBM ?: byteDecoded
    }

    override fun origin(): AudioCodec {
        return AudioCodec.OPUS
    }

    override fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean) {
        // When all three flags are false, no processor is created and any processor set by an
        // earlier call is kept.
        if (ancEnable || agcEnable || aecEnable) {
            audioProcessor = AudioProcessorFactory.newInstance(sampleRate, channel, true, ancEnable, agcEnable, aecEnable, ancLevel)
        }
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }
}
