/*
 * Error path paired with the next-page loader: it logs the throwable and forwards its message to
 * the optional callback as LOAD_ERROR.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 加载下一页并播放第一首的错误处理
 */
internal class LoadNextPageAndPlayFirstErrorHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("AudioServiceImpl", "获取下一页失败", error)
        callback?.onError("LOAD_ERROR", "获取音频列表失败: ${error.message}")
    }
}
