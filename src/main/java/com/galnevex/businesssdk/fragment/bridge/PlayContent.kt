/*
 * Loads and plays a track by album and track ids on the main dispatcher; success reports true, and
 * failures are logged with their message sent to onError.
 */
package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FragmentAudioBridge.playContent(albumId: String, trackId: String, listenPackageId: String?, callback: FragmentCallback<Boolean>?) {
    try {
        withContext(Dispatchers.Main) {
            // A null package id is passed as an empty string.
            loadAndPlayAudioByIds(albumId, trackId, listenPackageId ?: "")
            callback?.onSuccess(true)
        }
    } catch (e: Exception) {
        Logger.e("FragmentAudioBridge", "播放内容失败", e)
        callback?.onError("播放内容失败: ${e.message}")
    }
}
