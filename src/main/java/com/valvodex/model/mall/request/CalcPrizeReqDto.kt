/*
 * Bundles coupon entries, a cart type, order items and a group code; every field may be null.
 */
package com.valvodex.model.mall.request

data class CalcPrizeReqDto(
    var valvodexCoupons:List<ValvodexCouponsReqDto>? ,
    var cartType:Int?,
    var datas:List<MallAddOrderReqBean.DatasDTO>?,
    var groupCode:String?
)
