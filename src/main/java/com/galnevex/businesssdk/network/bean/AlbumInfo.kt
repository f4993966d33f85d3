/*
 * Album record read by Gson; every parameter has a default, so a JSON key that is absent keeps
 * zero, null or false. Its helper methods sort the numeric pay and finish codes into categories.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class AlbumInfo(
    @SerializedName("album_id") val albumId: Long = 0,
    @SerializedName("main_album_id") val mainAlbumId: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("pay_type") val payType: Int = 0,
    @SerializedName("composed_price_type") val composedPriceType: Int = 0,
    @SerializedName("track_count") val trackCount: Int = 0,
    @SerializedName("play_count") val playCount: Long = 0,
    @SerializedName("subscribe_count") val subscribeCount: Long = 0,
    @SerializedName("quality_score") val qualityScore: String? = null,
    @SerializedName("img") val img: String? = null,
    @SerializedName("intro") val intro: String? = null,
    @SerializedName("new_track_id") val newTrackId: Long = 0,
    @SerializedName("is_finished") val isFinished: Int = 0,
    @SerializedName("is_subscribe") val isSubscribe: Boolean = false,
    @SerializedName("is_authorized") val isAuthorized: Boolean = false,
    @SerializedName("announcer") val announcer: AnnouncerInfo? = null
) {
    /**
     * Only payType 0 counts as free, so an album whose pay_type key is absent reads as free.
     */
    fun isFree(): Boolean = payType == 0
    /**
     * A payType of 4 makes both isVip and isSingle true, so these checks are not mutually
     * exclusive.
     */
    fun isVip(): Boolean = payType == 1 || payType == 4
    fun isSingle(): Boolean = payType == 2 || payType == 4
    fun isLimitFree(): Boolean = payType == 3
    /**
     * An isFinished value other than 1 or 2, including the default 0, makes both isSerializing and
     * isCompleted false.
     */
    fun isSerializing(): Boolean = isFinished == 1
    fun isCompleted(): Boolean = isFinished == 2
}
