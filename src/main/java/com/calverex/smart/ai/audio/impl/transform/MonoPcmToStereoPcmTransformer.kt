/*
 * Interleaves two mono 16-bit PCM streams into one stereo stream, with left and right samples
 * alternating. Only merge does work; the single-array input returns an empty array.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import kotlin.math.min

class MonoPcmToStereoPcmTransformer : AbsAudioTransformer() {

    override fun input(input: ByteArray): ByteArray {
        return ByteArray(0)
    }

    fun merge(leftMono: ByteArray, rightMono: ByteArray): ByteArray {
        var minSize = min(leftMono.size, rightMono.size)
        // The shorter length is rounded down to whole samples. Example: 5 and 6 bytes give minSize
        // 4 and an 8-byte output.
        minSize -= minSize % 2
        // Empty input, or input of a single byte, gives an empty result without taking a pool
        // buffer.
        if (minSize <= 0) {
            return ByteArray(0)
        }

        val output = ByteArrayPool.getInstance().obtainBuffer(minSize * 2)

        var ii = 0
        var outPtr = 0
        // Each step writes one left sample and then one right sample, so the output index advances
        // twice as fast as the input index.
        while (ii + 1 < minSize) {
            output[outPtr + 0] = leftMono[ii + 0]
            output[outPtr + 1] = leftMono[ii + 1]
            output[outPtr + 2] = rightMono[ii + 0]
            output[outPtr + 3] = rightMono[ii + 1]
            ii += 2
            outPtr += 4
        }
        return output
    }

    override fun origin(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }

}
