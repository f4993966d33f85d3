/*
 * Logs the result of a next-track request at debug level: onSuccess logs the returned
 * AudioOperationResult, and onError logs only errorMessage and does nothing else.
 */
package com.ralbenia.intelligent.view.manager

import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.service.AudioOperationResult
import com.galnevex.businesssdk.service.AudioServiceCallback

/** 下一首回调 */
class NextTrackCallback : AudioServiceCallback<AudioOperationResult> {
    override fun onSuccess(result: AudioOperationResult) {
        Logger.d("XiMaManager 下一首成功: $result")
        // 播放下一首成功
    }

    override fun onError(errorCode: String, errorMessage: String) {
        Logger.d("XiMaManager 下一首失败: $errorMessage")
        // 播放下一首失败处理
    }
}
