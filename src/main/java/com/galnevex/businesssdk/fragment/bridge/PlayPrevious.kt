/*
 * Moves the player to the previous track on the main dispatcher, reporting true through the
 * optional callback, or logging any exception and passing its message to onError.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragmentAudioBridge.playPrevious(callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) {
            playerManager.prev()
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "播放上一首失败", e)
        callback?.onError("播放上一首失败: ${e.message}")
    }
}
