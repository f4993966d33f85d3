package com.valvodex.model.control.ai

import java.io.Serializable

/**
 * 单个问答内容 param
 */
data class TranslatedContentParam(
    var answer: String? = "",
    //对话Id
    val chatId: String? = "",
    //测试文本
    var question: String? = "",
    val role: Int,
    //调用方的场景标识
    val scene: Int,
    //源语言
    val sourceLang: String = "",
    //翻译语言
    val targetLang: String = "",
) : Serializable
