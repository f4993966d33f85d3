/*
 * Logs the result of a previous-track request at debug level: onSuccess logs the returned
 * AudioOperationResult, and onError logs only errorMessage and does nothing else.
 */
package com.ralbenia.intelligent.view.manager

import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.service.AudioOperationResult
import com.galnevex.businesssdk.service.AudioServiceCallback

/** 上一首回调 */
class PrevTrackCallback : AudioServiceCallback<AudioOperationResult> {
    override fun onSuccess(result: AudioOperationResult) {
        Logger.d("XiMaManager 上一首成功: $result")
        // 播放上一首成功
    }

    override fun onError(errorCode: String, errorMessage: String) {
        Logger.d("XiMaManager 上一首失败: $errorMessage")
        // 播放上一首失败处理
    }
}
