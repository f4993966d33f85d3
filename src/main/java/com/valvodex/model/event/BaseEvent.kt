package com.valvodex.model.event

// 刷新页面事件
const val ACTION_REFRESH = 0x00;

/**
 * An event that asks a page to act; action is one of the ACTION_* values.
 */
open class BaseEvent(open var action: Int)
