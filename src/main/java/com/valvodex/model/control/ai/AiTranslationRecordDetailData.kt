/*
 * Holds one detail entry: the record's shared fields plus question, answer, chat id, role and
 * scene.
 */
package com.valvodex.model.control.ai

/**
 * Defaulted numbers start at 0 but strings at null, so an unset number reads like a real 0.
 */
data class AiTranslationRecordDetailData(
    var account:String? = null,
    var accountId:Long? = 0,
    var conversationId:String? = null,
    var createTimestamp:Long? = 0,
    var id:Long? = 0,
    var sn:String?= null,
    var updateTimestamp:Long? = 0,
    var answer:String? = null,
    var chatId:String? = null,
    var question:String? = null,
    var role:Int? = 0,
    var scene:Int? = 0
)
