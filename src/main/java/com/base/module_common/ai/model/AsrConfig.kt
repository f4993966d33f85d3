package com.base.module_common.ai.model

/**
 * 语音识别(ASR)配置类
 * @property user_language 用户语言代码
 */
data class AsrConfig(
    val user_language : String
)
