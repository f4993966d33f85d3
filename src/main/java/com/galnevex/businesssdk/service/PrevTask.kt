/*
 * Handles a "previous track" request. It returns early with code 2600 when the native playback
 * gate blocks playback. Otherwise it moves within the current page according to the album's sort
 * order, and at a page boundary it asks for an adjacent page to be loaded. Results go to the
 * optional callback. An exception is reported as PREV_ERROR.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.utils.Logger

internal fun AudioServiceImpl.prevTask(callback: AudioServiceCallback<AudioOperationResult>?) {
    try {
        Logger.d("AudioServiceImpl", "播放上一首")

        if (NativePlaybackGate.shouldBlockNativePlayback()) {
            callback?.onError(
                "2600",
                NativePlaybackGate.interruptMessage()
            )
            // The gate is reported through notifyGateBlocked only when there is no callback, so a
            // caller gets exactly one signal.
            if (callback == null) {
                notifyGateBlocked("prev")
            }
            return
        }

        // 通知用户手动操作
        notifyUserManualOperation()
        
        val playerManager = FxPlayerManager.getInstance(context)
        val currentTrack = playerManager.currentPlayable
        val originalAlbumId = currentTrack?.albumId
        val currentPosition = playerManager.currentPosition
        val playlistSize = playerManager.playlistSize

        if (originalAlbumId != null) {
            val isAsc = albumSortManager.getAlbumSort(originalAlbumId)
            Logger.d("AudioServiceImpl", "  - isAsc: $isAsc")

            // In ascending order, previous means a lower index. At index 0 it loads the previous
            // page only if the global position shows that earlier tracks exist.
            if (isAsc) {
                if (currentPosition <= 0) {
                    if (getCurrentGlobalPosition() > 0) {
                        loadPreviousPageAndPlayLast(originalAlbumId, callback)
                    } else {
                        callback?.onError("PREV_ERROR", "已经是第一首")
                    }
                    return
                }
                playerManager.prev()
                callback?.onSuccess(AudioOperationResult.prevSuccess())
            } else if (!isAsc) {
                // In descending order, previous maps to the player's next(). For example, with
                // playlistSize 20 and currentPosition 19 the page end is reached. The next page is
                // then loaded only if the global position is below total - 1.
                if (currentPosition >= playlistSize - 1) {
                    val total = getTotalCountFromPlayer()
                    if (getCurrentGlobalPosition() < total - 1) {
                        loadNextPageAndPlayFirst(originalAlbumId, callback)
                    } else {
                        callback?.onError("PREV_ERROR", "已经是最后一首")
                    }
                    return
                }
                playerManager.next()
                callback?.onSuccess(AudioOperationResult.prevSuccess())
            } else {
                playerManager.prev()
                callback?.onSuccess(AudioOperationResult.prevSuccess())
            }
        } else {
            playerManager.prev()
            callback?.onSuccess(AudioOperationResult.prevSuccess())
        }

        Logger.d("AudioServiceImpl", "播放上一首完成")
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "播放上一首异常", e)
        callback?.onError("PREV_ERROR", "播放上一首失败: ${e.message}")
    }
}
