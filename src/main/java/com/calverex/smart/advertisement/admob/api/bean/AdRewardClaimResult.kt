package com.calverex.smart.advertisement.admob.api.bean

import java.io.Serializable

/**
 * 广告领取结果，包含业务标识和奖励信息。
 */
data class AdRewardClaimResult(
    val source: String = "",
    val adCoin: Int = 0
) : Serializable
