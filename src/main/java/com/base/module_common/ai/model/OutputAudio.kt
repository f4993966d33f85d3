package com.base.module_common.ai.model

/**
 * pcm_config here carries only a sample rate, unlike the PcmConfig fields.
 */
data class OutputAudio(
    val codec: String, //输出音频的编码格式
    val speech_rate: Int, //合成音频的语速
    val voice_id: String, //音色id
    val pcm_config: PcmSpeechConfig, //输出音频采样率
)
