/*
 * Passes device id, codec and optional model straight to AbsEarphoneProAudioInput, supplying
 * nothing beyond its distinct tag string.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.earphone.enhance.bean.AudioCodec

class AINote16KStereoAudioInput(
    devId: String,
    codec: AudioCodec,
    model: Int = 0
) : AbsEarphoneProAudioInput(devId, codec, model) {

    override fun TAG(): String {
        return "AIBUDS_AUDIO_AINote16KStereoAudioInput"
    }
}
