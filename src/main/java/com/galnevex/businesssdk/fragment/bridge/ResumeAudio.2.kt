package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resumeAudio(bridge: FragmentAudioBridge, callback: FragmentCallback<Boolean>?) {
    try {
        // Player calls run on the main thread; any exception thrown there surfaces here and is
        // reported through onError instead of onSuccess.
        withContext(Dispatchers.Main) { resumeOnMain(bridge, callback) }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "恢复播放失败", e)
        callback?.onError(ExceptionMessageFormatter.appendMessage(e, StringBuilderFactory.create("恢复播放失败: ")))
    }
}
