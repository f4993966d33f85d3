package com.base.module_common.ai.model

/**
 * 语音输入配置类
 * @property format 音频格式
 */
data class ChartInputAudio(
    val format : String
)
