/*
 * Album metadata read by Gson, with a pay-type conversion and a hand-written toString, since this
 * is not a data class.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

class AlbumMetaData(
    @SerializedName("source_type")
    val sourceType: Int,
    @SerializedName("source_id")
    val sourceId: Long,
    @SerializedName("pay_type")
    val payType: Int,
    @SerializedName("play_count")
    val playCount: Long,
    @SerializedName("intro")
    val intro: String?,
) {
    /**
     * Swaps 1 and 2 and maps 3 to 4; every other payType, including 4, maps to 0.
     */
    fun albumType(): Int = when (payType) {
        1 -> 2
        2 -> 1
        3 -> 4
        else -> 0
    }

    override fun toString(): String =
        "AlbumMetaData(sourceType=$sourceType, sourceId=$sourceId, payType=$payType, playCount=$playCount, intro=$intro)"
}
