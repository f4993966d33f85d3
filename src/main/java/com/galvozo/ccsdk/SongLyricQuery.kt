package com.galvozo.ccsdk

/**
 * 歌词查询
 */
data class SongLyricQuery(
    val songId: Long,
    val timestamp: Int,
    val bufferSize: Int,
    val queryMode: LyricMode,
)
