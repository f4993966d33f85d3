/*
 * Logs a successful batch album response with the requested ids and how many albums came back,
 * then passes the response unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.utils.Logger

/** 批量获取专辑信息成功回调 */
private class FetchAlbumBatchSuccessHandler(
    private val ids: String,
    private val callback: Callback<ApiResponse<List<Album>>>?
) : (ApiResponse<List<Album>>) -> Unit {
    override fun invoke(response: ApiResponse<List<Album>>) {
        // The logged count is 0 when data is null.
        Logger.d("BusinessServiceImpl", "批量获取专辑信息成功: ids=$ids, count=${response.data?.size ?: 0}")
        callback?.onSuccess(response)
    }
}
