/*
 * Hands Opus-to-PCM decoder creation to OpusUtils, passing sample rate, channels and bit rate
 * straight through and returning its Long on every call.
 */
package com.calverex.smart.ai.audio.utils

import com.calverex.smart.opus.utils.OpusUtils

/**
 * DecoderFactory singleton
 */
object OpusToPcmDecoderFactory {
    private val decodersMap = HashMap<String, Long>()

    fun get(sampleRate: Int, channels: Int, bitRate: Int): Long {
        return OpusUtils.getInstant().createDecoderRate(
            sampleRate, channels, bitRate
        )
    }
}
