package com.galnevex.businesssdk.network.bean.album

/**
 * 批量查询专辑响应
 */
data class BatchAlbumResponse(
    val albums: List<BatchAlbumInfo> = emptyList()
)
