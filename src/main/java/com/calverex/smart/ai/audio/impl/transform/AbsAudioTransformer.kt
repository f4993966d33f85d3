/*
 * Base for the audio transformers here. onDestroy and strategy do nothing, and inputStereo returns
 * two empty arrays. A subclass must still supply input, origin and target, and it overrides the
 * rest only when it needs them.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec

abstract class AbsAudioTransformer : IAudioTransformer {
    override fun onDestroy() {
        //do nothing...
    }

    /**
     * Any subclass that does not override this ignores the requested ANC, AGC and AEC settings.
     */
    override fun strategy(
        ancEnable: Boolean,
        ancLevel: Int,
        agcEnable: Boolean,
        aecEnable: Boolean
    ) {
        //do nothing...
    }

    override fun inputStereo(input: ByteArray): Pair<ByteArray, ByteArray> {
        return Pair(ByteArray(0), ByteArray(0))
    }

    abstract override fun input(input: ByteArray): ByteArray
    abstract override fun origin(): AudioCodec
    abstract override fun target(): AudioCodec
}
