package com.valvodex.model.mall

import java.io.Serializable

/**
 * The WeChat pay request signed by the server for an order; each field goes into the pay request
 * sent to WeChat (paySign is its sign).
 */
data class WeChatBean(
    val appId: String?,
    val partnerId: String?,
    val prepayId: String?,
    val nonceStr: String?,
    val timeStamp: String?,
    val packageValue: String?,
    val paySign: String?
) : Serializable
