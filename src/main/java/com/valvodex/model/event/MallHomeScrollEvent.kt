package com.valvodex.model.event

/**
 * 商城首页列表滑动事件
 */
data class MallHomeScrollEvent(val isScroll: Boolean)
