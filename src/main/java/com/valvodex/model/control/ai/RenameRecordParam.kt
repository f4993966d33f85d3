package com.valvodex.model.control.ai

/**
 * 重命名同声传译记录 param
 *
 */
data class RenameRecordParam(
    //会话ID
    var conversationId: String? = null,
    //会话名称
    var title: String? = null,
)
