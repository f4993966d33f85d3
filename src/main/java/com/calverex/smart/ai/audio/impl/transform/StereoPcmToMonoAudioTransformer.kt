/*
 * Splits interleaved stereo PCM into separate left and right buffers through inputStereo. The
 * single-output input path returns an empty array. Both origin and target report PCM.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.earphone.enhance.bean.AudioCodec

class StereoPcmToMonoAudioTransformer : AbsAudioTransformer() {

    override fun inputStereo(input: ByteArray): Pair<ByteArray, ByteArray> {
        // Each stereo frame is 4 bytes: 2 for left, then 2 for right. For example, 10 input bytes
        // give frameCount 2, each channel buffer gets 4 bytes, and the trailing 2 bytes are
        // dropped.
        val frameCount = input.size / 4
        // 交错的立体声数据拆分为左右两个声道
        val leftData = ByteArrayPool.getInstance().obtainBuffer(frameCount * 2)
        val rightData = ByteArrayPool.getInstance().obtainBuffer(frameCount * 2)
        var stereoIndex = 0
        var monoIndex = 0
        // The bound stops before any incomplete frame, so indexes stay inside both channel
        // buffers.
        while (stereoIndex + 3 < input.size) {
            leftData[monoIndex] = input[stereoIndex]
            leftData[monoIndex + 1] = input[stereoIndex + 1]
            rightData[monoIndex] = input[stereoIndex + 2]
            rightData[monoIndex + 1] = input[stereoIndex + 3]
            stereoIndex += 4
            monoIndex += 2
        }
        return leftData to rightData
    }

    override fun input(input: ByteArray): ByteArray {
        return ByteArray(0)
    }

    override fun origin(): AudioCodec {
        return AudioCodec.PCM
    }

    override fun target(): AudioCodec {
        return AudioCodec.PCM
    }
}
