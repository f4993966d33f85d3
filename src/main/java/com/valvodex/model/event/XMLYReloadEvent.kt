package com.valvodex.model.event

/**
 * Desc 重新加载事件通知
 */
data class XMLYReloadEvent(val status: Boolean)
