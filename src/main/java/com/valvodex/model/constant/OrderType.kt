package com.valvodex.model.constant

/**
 * Reordering these entries changes each ordinal, since ordinals follow declaration order.
 */
enum class OrderType{
    //空数据
    ORDER_NULL,
    //免打扰开始时间
    ORDER_START_TIME,
    //免打扰结束时间
    ORDER_END_TIME,
    //自定义免打扰
    ORDER_DEFINE,
    //免打扰时间段
    ORDER_TIME_SLOT
}
