/*
 * Sets the player's speed on the main dispatcher, sends the speed as an event, and reports true or
 * an error message to the optional callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger

internal suspend fun setPlaybackSpeedAudio(bridge: FragmentAudioBridge, speed: Float, callback: FragmentCallback<Boolean>?) {
    try {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            bridge.playerManager.setSpeed(speed)
            // This event goes out only after setSpeed returns without throwing, and it carries the
            // speed value exactly as the caller passed it.
            bridge.bridgeManager.notifyEvent("onPlaybackSpeedChanged", speed)
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "设置播放速度失败", e)
        callback?.onError(ExceptionMessageFormatter.appendMessage(e, StringBuilderFactory.create("设置播放速度失败: ")))
    }
}
