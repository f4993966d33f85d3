package com.galnevex.businesssdk.network.bean

/**
 * No field has a default, so every value must be given when constructing.
 */
data class PlayListInfo(
    val currentPosition: Int,
    val playlistSize: Int,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean,
    val playMode: String,
)
