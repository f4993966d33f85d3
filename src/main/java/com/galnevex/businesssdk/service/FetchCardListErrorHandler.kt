/*
 * Logs a failed card-list request tagged with its cardId and forwards the failure to the optional
 * callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.utils.Logger

/** 获取卡片列表错误回调 */
private class FetchCardListErrorHandler(
    private val cardId: Int,
    private val callback: Callback<ApiResponse<CardInfo>>?
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "获取卡片列表失败, cardId=$cardId", e)
        // Passes error code -1; a throwable whose message is null gets a fixed fallback text.
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}
