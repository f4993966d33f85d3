package com.base.module_common.ai.model

/**
 * Samples per frame = sample_rate × frame_size_ms / 1000, e.g. 16000 Hz, 20 ms gives 320.
 */
data class PcmConfig(
    val sample_rate: Int, //音频采样率，单位 Hz
    val frame_size_ms: Int, //帧长度，单位 ms
    val limit_config: LimitConfig
)
