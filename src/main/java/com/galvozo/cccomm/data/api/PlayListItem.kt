package com.galvozo.cccomm.data.api

/**
 * 歌单项目
 * @property title 歌名
 * @property artist 歌手
 * @property album 专辑
 */
data class PlayListItem(
    var title: String,
    var artist: String,
    var album: String
)
