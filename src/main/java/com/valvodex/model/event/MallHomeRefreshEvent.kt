package com.valvodex.model.event

/**
 * 商城首页刷新列表
 */
data class MallHomeRefreshEvent(var isRefresh: Boolean)
