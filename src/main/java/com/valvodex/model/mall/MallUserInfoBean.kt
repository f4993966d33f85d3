/*
 * Carries a mall user's account, device, member-level and order-count data as one Serializable
 * record; its nested DTO fields must be Serializable too, or serializing the bean fails.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * No property is nullable or defaulted, so every value must be supplied on construction.
 */
data class MallUserInfoBean (
    var account: String,
    var accountId: Long,
    var accountState: Int,
    var appVersion: String,
    var avatar: String,
    var bindDeviceCount: Int,
    var createTimestamp: Long,
    var hasPassword: Int,
    var loginFrom: Int,
    var mail: String,
    var memberPointsDto: MemberPointsDto,
    var giftRegisterMsgDto: GiftRegisterMsgDto,
    var mobile: String,
    var mobileBrand: String,
    var mobileModel: String,
    var nickname: String,
    var osVersion: String,
    var regPlatform: Int,
    var shoppingCartNum: Int,
    var updateTimestamp: Long,
    var valvodexCouponAmount: Double,
    var waitPay: Int,
    var waitDeliver: Int,
    var waitReceiving: Int,
    var refundNum: Int,
    var memberEquityDto: MemberEquityDto
    ):Serializable
