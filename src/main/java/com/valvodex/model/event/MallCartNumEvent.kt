package com.valvodex.model.event

/**
 * 购物车有效商品数量
 * @property num 数量
 */
class MallCartNumEvent(var num: Int)
