/*
 * Models one listen entry as Gson reads it from JSON: ids tying it to a business record, a source
 * and an album, plus display data such as title, image, intro, counts and an optional Announcer.
 */
package com.galnevex.businesssdk.network.bean.listen

import com.google.gson.annotations.SerializedName
import com.galnevex.businesssdk.network.bean.Announcer

/**
 * Every property has a default, so the class can also be built with no arguments.
 */
data class ListenItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("biz_id") val bizId: Long = 0,
    @SerializedName("source_type") val sourceType: Int = 0,
    @SerializedName("source_id") val sourceId: Long = 0,
    @SerializedName("album_id") val albumId: Long = 0,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("pay_type") val payType: Int = 0,
    @SerializedName("track_count") val trackCount: Int = 0,
    @SerializedName("play_count") val playCount: Long = 0,
    @SerializedName("main_source_id") val mainSourceId: Long = 0,
    @SerializedName("img") val img: String? = null,
    @SerializedName("short_intro") val shortIntro: String? = null,
    @SerializedName("announcer") val announcer: Announcer? = null
)
