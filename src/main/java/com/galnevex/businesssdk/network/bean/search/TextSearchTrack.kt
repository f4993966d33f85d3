/*
 * Gson-mapped track entry nested in TextSearchAlbumInfo.tracks, repeating its album's id and title
 * next to the track's own details.
 */
package com.galnevex.businesssdk.network.bean.search

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to 0 or null, so missing JSON keys leave zeros; trackTitle, trackImg and
 * albumTitle may be null.
 */
data class TextSearchTrack(
    @SerializedName("album_id")
    val albumId: Long = 0,

    @SerializedName("album_title")
    val albumTitle: String? = null,

    @SerializedName("track_id")
    val trackId: Long = 0,

    @SerializedName("track_title")
    val trackTitle: String? = null,

    @SerializedName("track_img")
    val trackImg: String? = null,

    @SerializedName("track_play_count")
    val trackPlayCount: Long = 0,

    @SerializedName("track_pay_type")
    val trackPayType: Int = 0,

    @SerializedName("duration")
    val duration: Int = 0,

    @SerializedName("order_num")
    val orderNum: Int = 0
)
