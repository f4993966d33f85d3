package com.valvodex.model.event

/**
 * Desc 取消事件
 */
data class XMLYCancelEvent(val cancel: Boolean)
