package com.valvodex.model.event

/**
 * Desc 浮窗显示状态事件
 */
data class XMLYFloatEvent(val show: Boolean)
