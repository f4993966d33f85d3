/*
 * Applies a playback mode to the bridge's player on the main dispatcher, announces it as an event,
 * and tells the optional callback whether this succeeded.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.utils.Logger

internal suspend fun setPlaybackModeAudio(bridge: FragmentAudioBridge, mode: PlaybackMode, callback: FragmentCallback<Boolean>?) {
    try {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            // All steps share one try block: if this call throws, no onPlaybackModeChanged event
            // is sent and the callback gets onError instead of onSuccess.
            bridge.playerManager.setPlaybackMode(mode)
            bridge.bridgeManager.notifyEvent("onPlaybackModeChanged", mode)
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        // The failure is logged here, and the callback gets the fixed prefix with the exception
        // passed to appendMessage.
        Logger.e("FragmentAudioBridge", "设置播放模式失败", e)
        callback?.onError(ExceptionMessageFormatter.appendMessage(e, StringBuilderFactory.create("设置播放模式失败: ")))
    }
}
