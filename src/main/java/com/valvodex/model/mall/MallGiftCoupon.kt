package com.valvodex.model.mall

data class MallGiftCoupon(
    val amount: Double?,//满减、直减券面额
    val bagId: Long,    //券礼包id
    val couponId: Long, //限时秒杀礼包id
    val couponName: String?,//限时秒杀券名称
    val effectiveDays: Int, //有效天数
    val endTimestamp: Long?,//失效时间
    val minPoint: Double,   //使用门槛
    val num: Int,//限时秒杀券发放数量
    val perLimit: Int,//每人限领数量
    val startTimestamp: Long?,//生效时间
    val useNum: Int,//限时秒杀券已被使用数量
    val useType: Int,//使用场景 0,全场通用 1,指定商品 2,指定分类
    val useTypeDetail: String? //使用场景详情  使用场景对应的商品或分类ID
    ,
    var isUsed:Boolean?=false,var deductionType:Int //抵扣类型(0现金券 1折扣券)
):java.io.Serializable{
    /**
     * True only when deductionType is 0; every other value, including ones beyond 1, counts as not
     * cash.
     */
    fun isCashCoupon(): Boolean {
        return deductionType==0
    }

}
