/*
 * Announcer record read by Gson; each parameter has a default, so a missing key leaves zero, null
 * or false. Avatar and avatar_url are kept as separate fields.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class AnnouncerInfo(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("is_verified") val isVerified: Boolean = false,
    @SerializedName("verify_type") val verifyType: Int = 0
)
