package com.valvodex.model.event

/**
 * Desc 错误码
 */
data class XMLYErrorCodeEvent(val code: Int)
