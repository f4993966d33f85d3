/*
 * Logs the error from loading the previous page of tracks and, if a callback is present, reports
 * LOAD_ERROR with the error message appended.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.utils.Logger

internal class PreviousPageLoadFailedHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("AudioServiceImpl", "获取上一页失败", error)
        callback?.onError(
            "LOAD_ERROR",
            StringBuilderFactory.buildString("获取音频列表失败: ").append(error.message).toString()
        )
    }
}
