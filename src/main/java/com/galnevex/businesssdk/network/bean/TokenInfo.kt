/*
 * Gson-mapped token record in which accessToken, refreshToken, uid, expires_in and cookie are var,
 * so they can be updated in place.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Here uid is a String, unlike the Long uid in TicketAuthData.
 */
data class TokenInfo(
    @SerializedName("access_token")
    var accessToken: String? = null,

    @SerializedName("refresh_token")
    var refreshToken: String? = null,

    val token: String? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    var uid: String? = null,
    val scope: String? = null,
    var expires_in: Long = 0L, // 过期时间
    var cookie: String? = null
)
