package com.valvodex.model.mall

import java.io.Serializable

/**
 * Start and end times may be null. useTimestamp and couponName cannot be.
 */
data class MallCouponBean(

    /**
     * amount	金额
     * couponName	优惠券名称
     * endTimestamp	结束时间
     * id	id
     * startTimestamp	开始时间
     * useState	使用状态
     * useTimestamp	使用时间
     * useType	使用类型
     */
    var amount: Double,
    var couponName: String,
    var endTimestamp: Long?,
    var id: Long,
    var startTimestamp: Long?,
    var useState: Int,
    var useTimestamp: Long,
    var useType: Int
) : Serializable
