package com.valvodex.model.event

/**
 * 前台状态事件
 */
data class XimalayaOnForegroundEvent(val isForeground: Boolean)
