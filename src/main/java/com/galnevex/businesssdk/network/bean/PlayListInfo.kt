package com.galnevex.businesssdk.network.bean

/**
 * Every field has an empty default, so callers give only the fields of their view: the
 * position fields, or the list with its total, size and current page.
 */
data class PlayListInfo(
    val currentPosition: Int = 0,
    val playlistSize: Int = 0,
    val hasNextPage: Boolean = false,
    val hasPreviousPage: Boolean = false,
    val playMode: String = "",
    val list: List<TrackInfo> = emptyList(),
    val total: Int = 0,
    val size: Int = 0,
    val current: Int = 0,
) {
    /**
     * One entry of the list: the track, its cover, its length in seconds and whether it plays.
     */
    data class TrackInfo(
        val trackId: Int,
        val trackName: String?,
        val cover: String,
        val duration: Int,
        val isPlaying: Boolean,
        val categoryName: String?
    )
}
