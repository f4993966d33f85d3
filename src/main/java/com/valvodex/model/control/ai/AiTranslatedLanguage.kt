package com.valvodex.model.control.ai

import java.io.Serializable

/**
 * 设备说话AI翻译语言数据类
 * @param languageId 语言ID
 * @param languageLabel 语言标签
 * @param languageContent 语言内容
 * @param voiceId 音色ID
 * @param langKey 语言标识
 */
data class AiTranslatedLanguage(
    val languageId: String,
    val languageLabel: String,
    val languageContent: String,
    val voiceId: String,
    val langKey: String="",
    val supportTts: Boolean?=true
): Serializable
