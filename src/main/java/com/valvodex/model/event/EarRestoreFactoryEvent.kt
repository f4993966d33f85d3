package com.valvodex.model.event

/**
 * 耳机恢复出厂设置通知
 */
data class EarRestoreFactoryEvent(val isClear: Boolean)
