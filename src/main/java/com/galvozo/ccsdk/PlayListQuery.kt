package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.PlayListType

/**
 * 播放列表
 */
data class PlayListQuery(
    val listType: PlayListType,
    val bufferSize: Int,
    val index: Int,
    val queryMode: ScrollDirection,
)
