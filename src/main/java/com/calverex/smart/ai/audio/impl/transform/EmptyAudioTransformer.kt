/*
 * Pass-through transformer. It returns each input array unchanged, and its origin and target both
 * report the codec it was built with.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.earphone.enhance.bean.AudioCodec

class EmptyAudioTransformer(val originCodec: AudioCodec) : AbsAudioTransformer() {

    override fun input(input: ByteArray): ByteArray {
        return input
    }

    override fun origin(): AudioCodec {
        return originCodec
    }

    override fun target(): AudioCodec {
        return originCodec
    }
}
