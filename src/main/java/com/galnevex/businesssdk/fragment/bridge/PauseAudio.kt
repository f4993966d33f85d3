/*
 * Pauses the player on the main dispatcher, reporting true through the optional callback, or
 * logging any exception and sending its message to onError.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragmentAudioBridge.pauseAudio(callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) {
            playerManager.pause()
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "暂停播放失败", e)
        callback?.onError("暂停播放失败: ${e.message}")
    }
}
