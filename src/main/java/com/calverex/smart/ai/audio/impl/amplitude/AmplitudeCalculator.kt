/*
 * Turns a buffer of interleaved 16-bit little-endian PCM into one normalized amplitude.
 * calculateNormalized validates the buffer, derives the whole-frame count and dispatches to one of
 * four reducers. Each reducer walks frames and channels in order, decodes samples with
 * readSignedSample and divides its result by 32768.
 */
package com.calverex.smart.ai.audio.impl.amplitude

import kotlin.math.sqrt

/**
 * 从原始 PCM pcmData（16-bit，小端）计算音频振幅，归一化到 0.0–1.0。
 *
 * 数据格式：
 * - 单声道：byte[0]=低字节, byte[1]=高字节（两字节组成一个 16-bit 有符号采样）
 * - 多声道时需传入 [channels]，按帧遍历后聚合所有声道
 */
object AmplitudeCalculator {

    /** 16-bit 有符号 PCM 最大绝对幅度，用于归一化到 0–1。 */
    private const val MAX_AMPLITUDE = 32768.0

    /**
     * 计算归一化振幅（0.0–1.0）。
     *
     * @param pcmData 原始 PCM 字节数组，16-bit 小端
     * @param channels 声道数，多声道时会按帧遍历所有声道聚合
     * @param algorithm 振幅算法，默认 [AmplitudeAlgorithm.RMS]
     * @param headCount [AmplitudeAlgorithm.HEAD_AVG_MEAN_ABSOLUTE] 时取的采样数，默认 160
     * @return 归一化振幅，无效数据返回 null
     */
    fun calculateNormalized(
        pcmData: ByteArray?,
        channels: Int,
        algorithm: AmplitudeAlgorithm = AmplitudeAlgorithm.RMS,
        headCount: Int = 160,
        ): Float? {
        // At least one full frame is required, so a stereo buffer needs 4 bytes.
        if (pcmData == null || channels <= 0 || pcmData.size < channels * 2) return null
        // Trailing bytes that do not fill a whole frame are ignored: 10 bytes in stereo give 2
        // frames and 2 leftover bytes.
        val frameCount = (pcmData.size / 2) / channels
        if (frameCount <= 0) return null

        return when (algorithm) {
            AmplitudeAlgorithm.RMS -> rmsNormalized(pcmData, channels, frameCount)
            AmplitudeAlgorithm.PEAK -> peakNormalized(pcmData, channels, frameCount)
            AmplitudeAlgorithm.MEAN_ABSOLUTE -> meanAbsoluteNormalized(pcmData, channels, frameCount)
            AmplitudeAlgorithm.HEAD_AVG_MEAN_ABSOLUTE -> headAvgMeanAbsoluteNormalized(pcmData, channels, frameCount, headCount)
        }
    }

    private fun readSignedSample(pcmData: ByteArray, byteIndex: Int): Int {
        // Out-of-range indices read as silence rather than throwing.
        if (byteIndex < 0 || byteIndex + 1 >= pcmData.size) return 0
        val low = pcmData[byteIndex].toInt() and 0xFF
        val high = ((pcmData[byteIndex + 1].toInt() and 0xFF) shl 8)
        val value = low or high
        // Sign-extends bit 15, so bytes 0x00, 0x80 decode to -32768 instead of 32768.
        return if (value and 0x8000 != 0) value or 0xFFFF0000.toInt() else value
    }

    /** RMS：所有声道所有帧方均根再归一化。 */
    private fun rmsNormalized(pcmData: ByteArray, channels: Int, frameCount: Int): Float {
        var sumSquares = 0.0
        var n = 0
        for (frame in 0 until frameCount) {
            for (c in 0 until channels) {
                // Frame f, channel c starts at byte (f*channels + c)*2, so frame 1, channel 1 in
                // stereo is byte 6.
                val byteIndex = frame * channels * 2 + c * 2
                val sample = readSignedSample(pcmData, byteIndex).toDouble()
                sumSquares += sample * sample
                n++
            }
        }
        // Constant samples of ±32767 give about 0.99997, and silence gives 0.
        val rms = sqrt(sumSquares / n.coerceAtLeast(1))
        return (rms / MAX_AMPLITUDE).toFloat()
    }

    /** Peak：所有声道所有帧中的最大绝对值，归一化。 */
    private fun peakNormalized(pcmData: ByteArray, channels: Int, frameCount: Int): Float {
        var peak = 0
        for (frame in 0 until frameCount) {
            for (c in 0 until channels) {
                val byteIndex = frame * channels * 2 + c * 2
                // abs(-32768) is 32768, so a full negative sample normalizes to exactly 1.0.
                val sample = kotlin.math.abs(readSignedSample(pcmData, byteIndex))
                if (sample > peak) peak = sample
            }
        }
        return (peak / MAX_AMPLITUDE).toFloat()
    }

    /** Mean absolute：所有声道所有帧绝对值的平均再归一化。 */
    private fun meanAbsoluteNormalized(pcmData: ByteArray, channels: Int, frameCount: Int): Float {
        var sumAbs = 0.0
        var n = 0
        for (frame in 0 until frameCount) {
            for (c in 0 until channels) {
                val byteIndex = frame * channels * 2 + c * 2
                val sample = readSignedSample(pcmData, byteIndex)
                sumAbs += kotlin.math.abs(sample).toDouble()
                n++
            }
        }
        // Mean of magnitudes: samples 100 and -300 give 200, which normalizes to about 0.0061.
        val mean = sumAbs / n.coerceAtLeast(1)
        return (mean / MAX_AMPLITUDE).toFloat()
    }

    /**
     * 只取每个 buffer 前 [headCount] 个采样（按声道顺序多声道依次取），
     * 用这些样本的绝对值平均计算振幅。
     */
    private fun headAvgMeanAbsoluteNormalized(
        pcmData: ByteArray,
        channels: Int,
        frameCount: Int,
        headCount: Int
    ): Float {
        // Caps the sample count at headCount but never above the samples present, so headCount 160
        // on 50 stereo frames reads 100 samples.
        val maxSamples = minOf(headCount.coerceAtLeast(1), (frameCount * channels).coerceAtLeast(1))
        var sumAbs = 0.0
        var n = 0
        for (frame in 0 until frameCount) {
            for (c in 0 until channels) {
                // This break can stop mid-frame, so an odd cap takes only the first channel of the
                // last frame.
                if (n >= maxSamples) break
                val byteIndex = frame * channels * 2 + c * 2
                val sample = readSignedSample(pcmData, byteIndex)
                sumAbs += kotlin.math.abs(sample).toDouble()
                n++
            }
            // Needed as well because the inner break leaves only the channel loop.
            if (n >= maxSamples) break
        }
        if (n == 0) return 0f
        val mean = sumAbs / n
        return (mean / MAX_AMPLITUDE).toFloat()
    }
}
