/*
 * Pairs a BaseEvent action with the order list page it targets.
 */
package com.valvodex.model.event

data class MallOrderListEvent(override var action: Int, var page: Int) : BaseEvent(action)
