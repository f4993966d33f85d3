/*
 * Seeks the bridge's player on the main dispatcher, sends the new position as an event, and then
 * reports true to the optional callback, or an error message on failure.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger

internal suspend fun seekToAudio(bridge: FragmentAudioBridge, position: Long, callback: FragmentCallback<Boolean>?) {
    try {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            // The position is scaled by 1000 before seeking, so 5 becomes seekTo(5000), while the
            // event below still carries the unscaled 5.
            bridge.playerManager.seekTo(position.toInt() * 1000)
            bridge.bridgeManager.notifyEvent("onPlaybackPositionChanged", position)
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "设置播放进度失败", e)
        callback?.onError(ExceptionMessageFormatter.appendMessage(e, StringBuilderFactory.create("设置播放进度失败: ")))
    }
}
