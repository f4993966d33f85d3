/*
 * Serializable rewarded ad setup where only adUnitId is required; poolSize defaults to 2.
 */
package com.calverex.smart.advertisement.admob.api.bean

data class RewardedAdConfig(
    val adUnitId: String,
    val poolSize: Int = 2,
    val contentUrl: String? = null,
    val posCode: String = "pos_rewardedAd"
) : java.io.Serializable
