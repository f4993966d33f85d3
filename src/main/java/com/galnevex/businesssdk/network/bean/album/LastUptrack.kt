/*
 * Holds one track's id, title, duration and created and updated times, mapped from snake_case JSON
 * keys by Gson's SerializedName.
 */
package com.galnevex.businesssdk.network.bean.album

import com.google.gson.annotations.SerializedName

data class LastUptrack(
    @SerializedName("track_id") val trackId: Long = 0,
    @SerializedName("track_title") val trackTitle: String = "",
    @SerializedName("duration") val duration: Float = 0f,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
