package com.valvodex.model.control.ai

import java.io.Serializable

/**
 * 单个问答内容
 *
 */
data class TranslatedContent(
    var answer: String? = "",
    //对话Id
    var chatId: String? = "",
    //测试文本
    var question: String? = "",
    var role: Int,
    //调用方的场景标识
    val scene: Int,
    //AI是否处理完成
    var isTranslatedFinished: Boolean,
    //是否是最新数据
    var isNewData: Boolean,
    //判断是否根据状态隐藏文字
    var isForceHide: Boolean = false,
    //调用TTS接口后拿到的Id
    var voiceId: String = "",
    //聊天接口返回的错误信息
    var errorTips: String = "",
    //源语言
    val sourceLang: String = "",
    //翻译语言
    val targetLang: String = "",
    //数据库存储的主键Id
    var id: Long? = null,
) : Serializable
