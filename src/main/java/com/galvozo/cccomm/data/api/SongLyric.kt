package com.galvozo.cccomm.data.api

/**
 * 代表歌曲歌词的类。
 *
 * @property songId 歌曲 ID。
 * @property lyricText 歌词文本。
 */
data class SongLyric(var songId: Long, var lyricText: String)
