/*
 * Suspend extension that switches the player state through toggle() on the main dispatcher and
 * reports to the optional callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragmentAudioBridge.togglePlayback(callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) {
            playerManager.toggle()
            // An exception thrown by onSuccess is caught below, so the callback would then also
            // receive onError.
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "播放切换失败", e)
        callback?.onError(ExceptionMessageFormatter.format(e, StringBuilderFactory.create("播放切换失败: ")))
    }
}
