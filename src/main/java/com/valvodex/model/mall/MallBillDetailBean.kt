package com.valvodex.model.mall

import java.io.Serializable

/**
 * createTimestamp	创建时间
 * id	id
 * amount	金额
 * makeOutTimestamp	账单生成时间
 * state	账单状态
 * billType	账单类型
 * billHeader	发票抬头
 * billCompany	企业名称
 * billCompanyNo	企业税号
 * billContent	发票内容
 * billHeaderType	抬头类型
 * billReceiverPhone	接收电话
 * billReceiverEmail	接收邮箱
 * orders	订单数组
 */
data class MallBillDetailBean(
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
    val billUrlList: List<String>?,
    val createTimestamp: Long,
    val id: Long,
    val makeOutTimestamp: Long,
    val  orders :List<OrdersBean>,
    val state: Int
) : Serializable {

    /**
     * Nested orders must stay Serializable too, or Java serialization of a bill fails with
     * NotSerializableException. Unlike the other fields, orders is non-null and may be empty.
     */
    data class OrdersBean(
        val createTimestamp: Long,
        val orderSn: String?,
        val orderState: Int
    ) : Serializable
}
