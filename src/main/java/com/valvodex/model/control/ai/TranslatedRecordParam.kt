package com.valvodex.model.control.ai

/**
 * 将同声传译记录对象 param
 *
 */
data class TranslatedRecordParam (
    //会话ID
    val conversationId: String,
    val botId: String,
    val sn: String,
    //翻译类型
    val tranType: Int,
    //一次翻译会话的列表
    val list: MutableList<TranslatedContentParam>,
    val model: String?,
)
