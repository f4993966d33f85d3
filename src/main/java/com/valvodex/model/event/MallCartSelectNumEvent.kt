package com.valvodex.model.event

/**
 * 购物车选中商品数量
 * @property num 数量
 */
class MallCartSelectNumEvent(var num: Int)
