/*
 * Holds a user's AI rights state: member-rights flag (0 none, 1 held), expiry and fee timestamps,
 * rights name, type and switchability, plus usage limit, free rights and banners.
 */
package com.valvodex.model.control

import java.io.Serializable

/**
 * Because this is Serializable, every nested type such as LimitAiCount must be too, or
 * serialization throws.
 */
data class AiRightsBean(
    val createTime: Long,
    val date: Long,
    val expireDay: String,
    val whetherExpireFree: Int,
    val hasMemberRights: Int, // 0代表没有高级会员权益,1代表有权益
    val feeDate: Long,
    val whetherExpireFee: Int,
    val whetherExpire: Int,
    val nowTime: Long,
    val rightByOthers: Boolean,
    val rightsName: String, //权益名称
    var rightType: Int? = 1, //权益类型
    var changeRight: Boolean, //是否可以切换
    var translateDate:Long?,
    var translateFeeDate:Long?,
    var limitAiCount: LimitAiCount?,
    val freeRightsList: List<FreeRight>,
    val xmlyHomeBanner: XmlyHomeBanner,
    val xmlyRightBanner: XmlyRightBanner
) : Serializable
