/*
 * Suspend extension that stops the player on the main dispatcher, clears currentListenPackageId
 * and reports to the optional callback.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragmentAudioBridge.stopPlayback(callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) {
            playerManager.stop()
            // Runs only after stop() returns, so a failing stop keeps the previous package id.
            currentListenPackageId = ""
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "停止播放失败", e)
        // Unlike onSuccess, this runs on the caller's dispatcher rather than the main thread.
        callback?.onError(ExceptionMessageFormatter.format(e, StringBuilderFactory.create("停止播放失败: ")))
    }
}
