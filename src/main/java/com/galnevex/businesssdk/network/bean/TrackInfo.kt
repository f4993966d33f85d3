/*
 * Holds one track as Gson maps it from snake_case JSON keys, with defaults for absent fields, and
 * derives duration text and pay-type checks.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class TrackInfo(
    @SerializedName("track_id")
    val trackId: Long = 0L,

    @SerializedName("main_track_id")
    val mainTrackId: Long = 0L,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("album_id")
    val albumId: Long = 0L,

    @SerializedName("pay_type")
    val payType: Int = 0,

    @SerializedName("duration")
    val duration: Int = 0,

    @SerializedName("sample_duration")
    val sampleDuration: Int = 0,

    @SerializedName("is_authorized")
    val isAuthorized: Boolean = false,

    @SerializedName("play_count")
    val playCount: Long = 0L,

    @SerializedName("play_size32")
    val playSize32: Long = 0L,

    @SerializedName("play_size64")
    val playSize64: Long = 0L,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("intro")
    val intro: String? = null
) {
    /**
     * Splits duration into whole minutes and leftover seconds, each padded to two digits: 125
     * gives "02:05", while 6000 gives "100:00".
     */
    fun getFormattedDuration(): String {
        val mins = duration / 60
        val secs = duration % 60
        return String.format("%02d:%02d", mins, secs)
    }

    /**
     * payType 0, 1 and 2 mean free, paid and sample; any other value makes all three checks false.
     */
    fun isPaid(): Boolean = payType == 1

    fun isFree(): Boolean = payType == 0

    fun isSample(): Boolean = payType == 2
}
