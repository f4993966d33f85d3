package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 生态权益活动
 */
data class EcoBenefitActivity(
    @SerializedName("activity_code")
    val activityCode: String? = null,
    
    @SerializedName("activity_name")
    val activityName: String? = null
)
