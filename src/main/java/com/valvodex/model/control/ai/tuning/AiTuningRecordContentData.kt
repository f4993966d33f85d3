/*
 * Serializable record of one tuning question and answer with its chat id.
 */
package com.valvodex.model.control.ai.tuning

import java.io.Serializable

/**
 * Mutable fields with defaults; applyState starts at 1, the revoked state.
 */
data class AiTuningRecordContentData(
    var answer: String? = "",
    var chatId: String? = "",
    var question: String? = "",
    var role: Int = -1,//音频调谐类型:0 ai语音调谐, 1 用户输入回复
    var isTranslatedFinished: Boolean = false,
    var id: Long? = null,
    var originTuningData: String? = "",
    var applyState: Int = 1,//已应用0、已撤销1
):Serializable
