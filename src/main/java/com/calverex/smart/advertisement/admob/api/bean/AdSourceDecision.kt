package com.calverex.smart.advertisement.admob.api.bean

/**
 * 轻应用广告源决策结果。
 */
data class AdSourceDecision(
    val source: AdSource
)
