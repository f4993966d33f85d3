package com.calverex.smart.ai.audio.impl.amplitude

/**
 * 振幅计算算法，用于将 PCM 原始数据归一化为 0–1 并支持音频波形展示。
 */
enum class AmplitudeAlgorithm {
    /** 均方根（RMS），默认，平滑且稳定。 */
    RMS,

    /** 峰值（归一化最大绝对值），波形更尖锐。 */
    PEAK,

    /** 取绝对值平均（Mean Absolute）。 */
    MEAN_ABSOLUTE,

    /**
     * 只取 buffer 中前 headCount 个采样（按帧、声道顺序依次取，默认 160），
     * 用这些采样的绝对值平均计算振幅。
     */
    HEAD_AVG_MEAN_ABSOLUTE
}
