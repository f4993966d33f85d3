package com.galnevex.businesssdk.network.bean

/**
 * @param url 支付连接
 * @param postParams 请求参数
 * @param payType 支付类型
 * @param payContent 支付内容
 * @param albumId 专辑ID
 */
data class PayRequest(
    val url: String? = null,
    val postParams: String? = null,
    val payType: String? = null,
    val payContent: String? = null,
    val albumId: String? = null
)
