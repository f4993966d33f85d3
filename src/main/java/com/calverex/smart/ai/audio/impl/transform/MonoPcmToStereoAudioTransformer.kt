/*
 * Duplicates each 16-bit sample into both channels. It takes a pooled buffer twice the input size
 * and fills it through the parent's two-array input.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.ByteArrayPool

class MonoPcmToStereoAudioTransformer
constructor() : LargeMonoPcmToStereoAudioTransformer() {

    override fun input(monoPcm: ByteArray): ByteArray {
        val output = ByteArrayPool.getInstance().obtainBuffer(monoPcm.size  * 2)
        return input(monoPcm, output)
    }
}
