/*
 * Groups order-related names under nested interfaces; none of the nested interfaces declares a
 * member.
 */
package com.valvodex.mall.constant;

public interface OrderConstant {
    /**
     * 退款状态
     */
    interface Return_State{}

    /**
     * 退货订单状态
     */
    interface ChargeBack_Status{}

    interface Status{}

    /**
     * 订单售后状态
     */
    interface Action{}

    interface CartGoods{}

}
