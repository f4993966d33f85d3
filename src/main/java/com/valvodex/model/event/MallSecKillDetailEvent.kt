package com.valvodex.model.event

/**
 * 秒杀商品详情页刷新
 */
data class MallSecKillDetailEvent(var isRefresh: Boolean)
