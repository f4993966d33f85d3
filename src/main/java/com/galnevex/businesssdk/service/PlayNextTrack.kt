/*
 * Moves to the next track in the album's listening order, where "next" depends on the album's
 * sort. In ascending order it moves forward in the loaded playlist; in descending order it moves
 * backward through prev(). When the loaded page runs out, it compares the global position with the
 * total count to decide whether the service should load the adjacent page. A call blocked by
 * NativePlaybackGate stops early and reports through the callback or, if there is none, through
 * the service.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.utils.Logger

internal suspend fun playNextTrack(
    callback: AudioServiceCallback<AudioOperationResult>?,
    service: AudioServiceImpl
) {

        try {
            Logger.d("AudioServiceImpl", "播放下一首")
            // The gate is checked first, so a blocked call is neither counted as a manual
            // operation nor touches the player; code 2600 goes only to a callback that is present.
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                val operation = "next"
                if (callback != null) {
                    callback.onError(
                        "2600",
                        NativePlaybackGate.interruptMessage()
                    )
                } else {
                    service.notifyGateBlocked(operation)
                }
                return
            }
            service.notifyUserManualOperation()
            val playerManager = FxPlayerManager.getInstance(service.context)
            val currentPlayable = playerManager.getCurrentPlayable()
            val currentAlbumId = currentPlayable?.albumId
            val currentPosition = playerManager.getCurrentPosition()
            val size = playerManager.getPlaylistSize()
            if (currentAlbumId != null) {
                val isAsc = service.albumSortManager.getAlbumSort(currentAlbumId)
                Logger.d("AudioServiceImpl", "  - isAsc: $isAsc")
                if (isAsc) {
                    // currentPosition is an index within the loaded page; for example, with size
                    // 20, position 19 is the last loaded track, so the global position then
                    // decides whether a following page exists.
                    if (currentPosition < size - 1) {
                        playerManager.next()
                        callback?.onSuccess(AudioOperationResult.nextSuccess())
                    } else {
                        val totalCount = service.getTotalCountFromPlayer()
                        val currentGlobalPosition = service.getCurrentGlobalPosition()
                        if (currentGlobalPosition < totalCount - 1) {
                            service.loadNextPageAndPlayFirst(currentAlbumId, callback)
                        } else {
                            callback?.onError("NEXT_ERROR", "已经是最后一首")
                        }
                    }
                } else if (currentPosition > 0) {
                    playerManager.prev()
                    callback?.onSuccess(AudioOperationResult.nextSuccess())
                } else {
                    val currentGlobalPosition = service.getCurrentGlobalPosition()
                    if (currentGlobalPosition > 0) {
                        service.loadPreviousPageAndPlayLast(currentAlbumId, callback)
                    } else {
                        callback?.onError("NEXT_ERROR", "已经是第一首")
                    }
                }
            } else {
                // Without an album id the sort order is unknown, so the player simply advances.
                playerManager.next()
                callback?.onSuccess(AudioOperationResult.nextSuccess())
            }
            Logger.d("AudioServiceImpl", "播放下一首完成")
        } catch (e: Exception) {
            Logger.e("AudioServiceImpl", "播放下一首异常", e)
            callback?.onError(
                "NEXT_ERROR",
                StringBuilderFactory.buildString("播放下一首失败: ").append(e.message).toString()
            )
        }

}
