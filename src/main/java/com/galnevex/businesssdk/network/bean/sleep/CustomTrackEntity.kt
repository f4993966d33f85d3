/*
 * Describes one playable track parsed by Gson, with snake_case JSON keys for category id and play
 * URL.
 */
package com.galnevex.businesssdk.network.bean.sleep

import com.google.gson.annotations.SerializedName

data class CustomTrackEntity(
        @SerializedName("category_id")
        val categoryId: Int = 0,
        val trackId: String? = null,
        val title: String? = null,
        val icon: String? = null,
        @SerializedName("play_url")
        val playUrl: String? = null,
        var isSelected: Boolean = false
) {
    override fun toString(): String {
        return "CustomTrackEntity(categoryId=$categoryId, trackId=$trackId, title=$title, icon=$icon, playUrl=$playUrl, isSelected=$isSelected)"
    }
}
