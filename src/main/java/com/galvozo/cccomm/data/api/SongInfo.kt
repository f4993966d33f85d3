package com.galvozo.cccomm.data.api

/**
 * 歌曲信息
 * @property songId 歌曲ID
 * @property title 歌名
 * @property artist 歌手
 * @property album 专辑
 * @property duration 时长
 * @property favoriteState 收藏状态
 * @property downloadState 下载状态
 */
data class SongInfo(
    var songId: Long,
    var title: String,
    var artist: String,
    var album: String,
    var duration: Long,
    var favoriteState: Boolean,
    var downloadState: DownloadState
)
