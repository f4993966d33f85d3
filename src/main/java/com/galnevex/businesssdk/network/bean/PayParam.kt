package com.galnevex.businesssdk.network.bean

/**
 * @param url 请求地址
 * @param params 请求参数
 * @param cookie 用户cookie
 * @param isGetMethod 是否GET请求
 */
data class PayParam(
    val url: String? = null,
    val params: String? = null,
    val cookie: String? = null,
    val isGetMethod: Boolean = true
)
