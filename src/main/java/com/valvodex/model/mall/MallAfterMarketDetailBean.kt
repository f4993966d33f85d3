/*
 * Holds one after-sale record as an immutable data class: status and type codes, refund amount,
 * courier and receiver fields, and its line items as a nested list.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallAfterMarketDetailBean(
    val createTimestamp: Long, val datas: List<SkuBean>?, val deliveryCompany: String?,
    val deliverySn: String?, val descPics: String?, val description: String?,
    val handleNote: String?, val id: Long, val num: Int, val orderId: Long, val orderSn: String?,
    val reason: String?, val receiveCity: String?, val receiveDetailAddress: String?,
    val receiveDistrict: String?, val receiveMan: String?, val receivePhone: String?,
    val receiveProvince: String?, val returnAmount: Double, val returnSn: String?,
    val status: Int, val type: Int, val updateTimestamp: Long
) : Serializable {
    /**
     * It is Serializable too, since serializing the outer record also writes every item in datas.
     */
    data class SkuBean(val num: Int, val skuAttrsVals: String?, val skuId: Long, val spuId: Long, val skuImg: String?, val skuName: String?, val skuPrice: Double, val skuRealPrice: Double) : Serializable
}
