package com.valvodex.model.event

/**
 * 秒杀列表页刷新
 */
data class MallSecKillListEvent(var isRefresh: Boolean)
