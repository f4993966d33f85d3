package com.base.module_common.ai.model

/**
 * 语音输出配置类
 * @property codec 编码格式
 * @property speech_rate 语速
 * @property voice_id 语音ID
 * @property pcm_config PCM配置信息
 */
data class ChartOutputAudio(
    val codec : String,
    val speech_rate : Int,
    val voice_id : String,
    val pcm_config : PcmConfig
)
