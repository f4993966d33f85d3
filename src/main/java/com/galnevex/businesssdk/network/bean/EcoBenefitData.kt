package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 生态权益响应数据
 */
data class EcoBenefitData(
    @SerializedName("third_device_id")
    val thirdDeviceId: String? = null,
    
    @SerializedName("benefit_type")
    val benefitType: Int = 0,
    
    @SerializedName("ecological_benefit_activity")
    val activity: EcoBenefitActivity? = null,
    
    @SerializedName("ecological_benefit_subscribe")
    val subscribe: EcoBenefitSubscribe? = null,
    
    @SerializedName("ecological_benefit_token")
    val token: String? = null,
    
    @SerializedName("ecological_benefit_status")
    val status: Int = 0,
    
    @SerializedName("benefit_xm_user")
    val benefitXmUser: BenefitXmUser? = null
)
