/*
 * Logs a failed fetch of the next page and reports it to the JavaScript callback as code 2003 with
 * the throwable's message.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.utils.Logger

/**
 * 播放下一页第一个失败 Lambda
 */
class NextPageFirstPlayError(
    private val callback: JSBridgeCallback
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.e("AudioBridgeModule", "获取下一页失败", throwable)
        callback.onError(2003, "获取音频列表失败: ${throwable.message}")
    }
}
