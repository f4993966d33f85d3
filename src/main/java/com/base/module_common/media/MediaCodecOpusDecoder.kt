package com.base.module_common.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Opus decoder on the platform MediaCodec. initialize configures the codec, start starts it and
 * release frees it; a decoder that failed to initialize or start is released by its owner.
 */
class MediaCodecOpusDecoder {

    /**
     * @param lowLatency asks the codec for low-latency decoding where the platform supports it
     */
    data class OpusConfig(val sampleRate: Int, val channelCount: Int, val lowLatency: Boolean)

    private var codec: MediaCodec? = null

    fun initialize(config: OpusConfig): Boolean {
        return try {
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_OPUS, config.sampleRate, config.channelCount)
            // Opus needs its identification header and the pre-skip and seek pre-roll (in ns).
            format.setByteBuffer("csd-0", opusHead(config))
            format.setByteBuffer("csd-1", longBuffer(0L))
            format.setByteBuffer("csd-2", longBuffer(80_000_000L))
            if (config.lowLatency && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1)
            }
            val decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS)
            decoder.configure(format, null, null, 0)
            codec = decoder
            true
        } catch (e: Exception) {
            Logger.d("MediaCodecOpusDecoder initialize error: ${e.message}")
            false
        }
    }

    fun start(): Boolean {
        val decoder = codec ?: return false
        return try {
            decoder.start()
            true
        } catch (e: Exception) {
            Logger.d("MediaCodecOpusDecoder start error: ${e.message}")
            false
        }
    }

    fun release() {
        val decoder = codec ?: return
        codec = null
        try {
            decoder.stop()
        } catch (_: Exception) {
        }
        try {
            decoder.release()
        } catch (_: Exception) {
        }
    }

    private fun opusHead(config: OpusConfig): ByteBuffer {
        val head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
        head.put("OpusHead".toByteArray(Charsets.US_ASCII))
        head.put(1)                                  // version
        head.put(config.channelCount.toByte())
        head.putShort(0)                             // pre-skip
        head.putInt(config.sampleRate)               // input sample rate
        head.putShort(0)                             // output gain
        head.put(0)                                  // channel mapping family
        head.flip()
        return head
    }

    private fun longBuffer(value: Long): ByteBuffer {
        val buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putLong(value)
        buffer.flip()
        return buffer
    }
}
