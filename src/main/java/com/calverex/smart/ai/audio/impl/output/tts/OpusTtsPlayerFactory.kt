/*
 * Returns a CELT player for OPUS_CELT and a Silk player for every other encoding, so the result is
 * never null, and passes the stereo flag through unchanged.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode

/**
 * Opus Tts player factory
 */
object OpusTtsPlayerFactory {

    fun createOpusTtsPlayer(
        deviceId: String,
        sampleRate: Int,
        channel: Int,
        bitRate: Int,
        ttsEncode: TTSEncode,
        stereo: Boolean? = false
    ): ITtsPlayer? {
        return if (ttsEncode == TTSEncode.OPUS_CELT) {
            OpusCeltTtsPlayer(deviceId, sampleRate, channel, bitRate, stereo)
        } else {
            OpusSilkTtsPlayer(deviceId, sampleRate, channel, bitRate, stereo)
        }
    }
}
