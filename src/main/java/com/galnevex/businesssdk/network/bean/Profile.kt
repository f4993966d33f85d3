/*
 * Holds a user profile read from JSON. SerializedName maps the snake_case keys to fields, and the
 * constructor defaults are null, false or 0.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    val kind: String? = null,
    @SerializedName("is_vip")
    val isVip: Boolean = false,
    val nickname: String? = null,
    @SerializedName("vip_expired_at") val vipExpiredAt: Long = 0,
    val id: Long = 0,
    @SerializedName("is_verified")
    val isVerified: Boolean = false
)
