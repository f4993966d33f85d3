/*
 * Holds a mobile login response parsed by Gson, mapping snake_case JSON keys onto properties;
 * every field is optional, with numeric fields defaulting to 0.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * osExpiresIn is a String while expiresIn is a Long, so the two expiry values need different
 * handling.
 */
data class MobileLoginData(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("os_access_token")
    val osAccessToken: String? = null,
    @SerializedName("os_refresh_token")
    val osRefreshToken: String? = null,
    @SerializedName("os_expires_in")
    val osExpiresIn: String? = null,
    val uid: Long = 0,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long = 0,
    val cookie: String? = null,
    @SerializedName("xm_user_info")
    val xmUserInfo: Profile? = null
)
