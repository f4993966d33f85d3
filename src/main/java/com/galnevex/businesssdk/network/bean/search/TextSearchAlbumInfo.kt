/*
 * Gson-mapped album entry of a text search result, listed under TextSearchResponse.albumInfo, with
 * paging counters and its matched tracks as TextSearchTrack items.
 */
package com.galnevex.businesssdk.network.bean.search

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to 0 or null, so an album with missing keys still builds; callers must
 * handle a null tracks list.
 */
data class TextSearchAlbumInfo(
    @SerializedName("album_id")
    val albumId: Long = 0,

    @SerializedName("album_title")
    val albumTitle: String? = null,

    @SerializedName("album_img")
    val albumImg: String? = null,

    @SerializedName("play_count")
    val playCount: Long = 0,

    @SerializedName("track_count")
    val trackCount: Int = 0,

    @SerializedName("album_pay_type")
    val albumPayType: Int = 0,

    @SerializedName("track_id")
    val trackId: Long = 0,

    @SerializedName("curr_page")
    val currPage: Int = 0,

    @SerializedName("total_count")
    val totalCount: Int = 0,

    @SerializedName("tracks")
    val tracks: List<TextSearchTrack>? = null
)
