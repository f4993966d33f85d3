package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.earphone.enhance.bean.AudioCodec

open class LargeMonoPcmToStereoAudioTransformer : AbsAudioTransformer() {

    @Deprecated("Ineffective method!!!")
    override fun input(input: ByteArray): ByteArray {
        // 单声道（mono），双声道（stereo）
        return ByteArray(0)
    }

    /**
     * Copies each 16-bit little-endian sample into both channels. For example, [a0 a1 b0 b1]
     * becomes [a0 a1 a0 a1 b0 b1 b0 b1]. output must hold at least twice the even part of monoPcm,
     * and an odd last byte is dropped. Only the filled part of output is returned.
     */
    fun input(monoPcm: ByteArray, output: ByteArray): ByteArray {
        var outIdx = 0
        var ii = 0
        while (ii < monoPcm.size - 1) {
            val lsb = monoPcm[ii]
            val msb = monoPcm[ii + 1]
            output[outIdx + 0] = lsb
            output[outIdx + 1] = msb
            output[outIdx + 2] = lsb
            output[outIdx + 3] = msb
            ii += 2
            outIdx += 4
        }

        return if (outIdx == output.size) output else output.copyOf(outIdx)
    }

    override fun inputStereo(input: ByteArray): Pair<ByteArray, ByteArray> {
        return Pair(ByteArray(0), ByteArray(0))
    }

    override fun origin(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }
}
