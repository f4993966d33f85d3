/*
 * Names a coupon by Long id, with an amount and a use count; no field is nullable.
 */
package com.valvodex.model.mall.request

data class ValvodexCouponsReqDto(var amount:Double, var couponId:Long, var useNum:Int)
