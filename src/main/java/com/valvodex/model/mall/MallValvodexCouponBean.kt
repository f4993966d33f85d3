/*
 * Serializable data class holding one coupon's amount, counts, usage type and optional validity
 * timestamps.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallValvodexCouponBean(
    val id: Long?,
    val amount: Double,
    val couponName: String,
    val num: Int?,
    val useNum: Int?,
    val useType: Int,
    val couponId: Int,
    val useTypeDetail: String?,
    val startTimestamp: Long?,
    val endTimestamp: Long?,
    //0->现金券
    var deductionType: Int
) : Serializable {
    /**
     * Only deductionType 0 counts as cash; since deductionType is a var, the result follows later
     * changes.
     */
    fun isCashCoupon(): Boolean {
        return deductionType == 0
    }
}
