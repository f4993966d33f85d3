/*
 * Logs a failed batch album request with the ids string it asked for and forwards the failure to
 * the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/** 批量获取专辑信息错误回调 */
private class FetchAlbumBatchErrorHandler(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "批量获取专辑信息失败: ids=$ids", e)
        // Error code is -1; a null message falls back to a fixed text.
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}
