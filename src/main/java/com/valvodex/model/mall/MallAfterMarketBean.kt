/*
 * Holds one after-sales record for an order together with its SKU lines, all Serializable so a
 * record serializes with its nested lines.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * datas is nullable, so code reading it must handle a record with no SKU lines.
 */
data class MallAfterMarketBean(
    val createTimestamp: Long,//创建时间
    val datas: List<MallAfterMarketSkuBean>?,
    val id: Long,//售后单id
    val num: Int,
    val orderId: Long,//订单id
    val orderSn: String,//订单编号
    val returnAmount: Double,//售后单金额
    val returnSn: String,
    val status: Int,//售后单状态
    val type: Int,//售后单类型
) : Serializable {
    /**
     * Keeps both list price and actual price per SKU; only spuId and the text fields may be null.
     */
    data class MallAfterMarketSkuBean(
        val num: Int,
        val skuAttrsVals: String?,
        val skuId: Long,
        val skuImg: String?,
        val skuName: String?,
        val skuPrice: Double,//售价
        val skuRealPrice: Double,//实际价格
        val spuId: Long?,
    ) : Serializable
}
