package com.valvodex.model.event

/**
 * 售后详情事件
 * @property action 操作类型
 */
data class MallAftermarketDetailEvent(override var action: Int) : BaseEvent(action)
