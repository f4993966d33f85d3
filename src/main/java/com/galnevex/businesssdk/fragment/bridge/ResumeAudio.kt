/*
 * Resumes playback: the extension toggles the player only when it is not already playing, and the
 * suspend wrapper runs it on the main dispatcher, turning exceptions into a log entry and an
 * onError message.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun FragmentAudioBridge.resumeAudio(callback: FragmentCallback<Boolean>?) {
    if (!playerManager.isPlaying()) {
        playerManager.toggle()
    }
    // Success is reported even when the player was already playing and nothing was toggled.
    callback?.onSuccess(true)
}

internal suspend fun resumeAudio(bridge: FragmentAudioBridge, callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) { bridge.resumeAudio(callback) }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "恢复播放失败", e)
        callback?.onError(ExceptionMessageFormatter.appendMessage(e, StringBuilderFactory.create("恢复播放失败: ")))
    }
}
