package com.valvodex.model.event

/**
 * 加购物车成功, 刷新购物车界面角标数字
 */
class RefreshCartEvent
