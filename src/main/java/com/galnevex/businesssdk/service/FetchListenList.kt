/*
 * Fetches one page of listen groups for the given ids from the repository and reports the outcome
 * to the optional callback. The repository call runs in the caller's coroutine context, and only
 * logging and callback delivery switch to Dispatchers.Main.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.listen.ListenGroup
import com.galnevex.businesssdk.network.repository.BusinessRepository
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步获取听单列表
 * 回调在主线程
 */
internal suspend fun fetchListenList(
    page: Int,
    limit: Int,
    ids: String,
    callback: Callback<ApiResponse<Map<String, ListenGroup>>>?
) {
    try {
        val response = BusinessRepository.fetchListenList(page, limit, ids)

        // 切换到Main线程确保所有逻辑都在主线程执行
        withContext(Dispatchers.Main) {
            // The count is the number of map entries, or 0 when data is null.
            Logger.d("BusinessServiceImpl", "获取听单列表成功: ids=$ids, count=${response.data?.size ?: 0}")
            // If onSuccess throws, the catch below reports that exception through onError.
            callback?.onSuccess(response)
        }
    } catch (e: Exception) {
        // 切换到Main线程回调错误
        withContext(Dispatchers.Main) {
            Logger.e("BusinessServiceImpl", "获取听单列表失败: ids=$ids", e)
            // Error code -1; a null message falls back to a fixed text.
            callback?.onError(-1, e.message ?: "获取听单列表失败")
        }
    }
}
