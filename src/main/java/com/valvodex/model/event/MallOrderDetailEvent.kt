package com.valvodex.model.event

/**
 * 订单详情刷新事件
 * @property action 操作类型
 */
data class MallOrderDetailEvent(override var action: Int) : BaseEvent(action)
