/*
 * Logs the total from a common subscribe-list response, then passes the response unchanged to the
 * optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.utils.Logger

/** 获取通用订阅列表成功回调 */
private class FetchCommonSubscribeListSuccessHandler(
    private val callback: Callback<CommonSubscribeResponse>?
) : (CommonSubscribeResponse) -> Unit {
    override fun invoke(response: CommonSubscribeResponse) {
        // The total is logged as null when data is null.
        Logger.d("BusinessServiceImpl", "获取通用订阅列表成功: total=${response.data?.total}")
        callback?.onSuccess(response)
    }
}
