package com.valvodex.mall.viewmodels

import java.io.Serializable

data class CouponWrapBean(
    var amount: Double,
    var couponName: String,
    var num: Int,//ValvodexCoupon 优惠券数量
    var useType: Int,//是否可用是无门槛 1可用 0否
    var selectNum: Int,//拆分 选择的优惠券数量
    var couponId: Long,//当前对象的优惠券id
    var deductionType:Int // 券类型 0券后价 1券后减免
) : Serializable{
    /**
     * Only deductionType 0 counts as cash; 1 or any other value gives false.
     */
    fun isCashCoupon():Boolean{
        return deductionType == 0
    }
}
