/*
 * Opus-to-PCM decoding that, when needAlgorithm is true, runs the decoded PCM through
 * manager.processWithChunking before the inherited 3A processing. With the flag false, it matches
 * the parent's input.
 */
package com.calverex.smart.ai.audio.impl.transform

import com.calverex.smart.ai.audio.utils.PcmAlgorithmManager
import com.calverex.smart.opus.utils.OpusUtils

/**
 * 带音频算法的opus转pcm
 */
class OpusToPcmWithAlgorithmAudioTransformer(
    sampleRate: Int,
    channel: Int,
    bitRate: Int,
    frameCount: Int,
    var needAlgorithm: Boolean = false,
    var manager: PcmAlgorithmManager,
): OpusToPcmAudioTransformer(sampleRate, channel, bitRate, frameCount) {

    override fun input(input: ByteArray): ByteArray {
        // 解码
        var data = OpusUtils.getInstant().decodeFrame(decoderHandler, input, channel, channel * 320 * frameCount) ?: ByteArray(0)
        // The chunked algorithm runs before 3A, so the processor receives its output rather than
        // the raw decoded PCM.
        if(needAlgorithm){
            // 对pcm数据进行算法处理
            data = manager.processWithChunking(data)
        }
        // 音频处理(3A), 得到处理后的音频数据
        val processed = audioProcessor?.processStream(data, data.size)
        return processed ?: data
    }

}
