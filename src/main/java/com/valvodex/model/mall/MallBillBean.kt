/*
 * Models a bill with its receiver details and timestamps, the orders it covers and each order's
 * SKU entries, as nested immutable value classes.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallBillBean(
    val amount: Double,
    val billCompany: String?,
    val billCompanyNo: String?,
    val billContent: String?,
    val billHeader: String?,
    val billHeaderType: Int,
    val billReceiverEmail: String?,
    val billReceiverPhone: String?,
    val billType: Int,
    val billUrl: String?,
    val createTimestamp: Long,
    val id: Long,
    val makeOutTimestamp: Long,
    val orders: List<OrdersBean>,
    val state: Int,
    val totalQuantity: Int
): Serializable {
    /**
     * Must stay Serializable, because serializing a bill also serializes its orders and their SKU
     * lists.
     */
    data class OrdersBean(
        val billId: Long,
        val orderId: Long,
        val orderSn: String?,
        val skuInfos: List<SkuInfosBean>
    ): Serializable {
        /**
         * img and name are non-nullable, unlike the bill's strings.
         */
        data class SkuInfosBean(
            val img: String,
            val name: String,
            val skuId: Long,
            val spuId: Long
        ): Serializable
    }
}
