package com.galnevex.businesssdk.network.bean.search

import com.google.gson.annotations.SerializedName

/**
 * 文本搜索响应数据
 */
data class TextSearchResponse(
    @SerializedName("nlu")
    val nlu: List<Any>? = null,

    @SerializedName("album_info")
    val albumInfo: List<TextSearchAlbumInfo>? = null
)
