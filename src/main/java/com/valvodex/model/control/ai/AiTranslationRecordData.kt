/*
 * Holds one record's fields as mutable, nullable properties.
 */
package com.valvodex.model.control.ai

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
data class AiTranslationRecordData(
    var account:String? = null,
    var accountId:Long? = 0,
    var conversationId:String? = null,
    var createTimestamp:Long? = 0,
    var id:Long? = 0,
    var sn:String?= null,
    var title:String? = null,
    var tranType:Int? = 0,
    var updateTimestamp:Long? = 0
)
