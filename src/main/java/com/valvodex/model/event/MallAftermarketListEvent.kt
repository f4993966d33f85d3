/*
 * Pairs a BaseEvent action with the aftermarket list page it targets.
 */
package com.valvodex.model.event

class MallAftermarketListEvent(override var action: Int, var page: Int) : BaseEvent(action)
