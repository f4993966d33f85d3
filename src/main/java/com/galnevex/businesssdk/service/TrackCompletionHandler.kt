/*
 * Advances playback when a track completes, in the direction that matches the album sort: prev()
 * for descending and next(true) for ascending.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

 private fun AudioServiceImpl.onTrackCompletion(
  isAsc: Boolean,
  playerManager: FxPlayerManager
) {
    try {
        if (!isAsc) {
            Logger.d("AudioServiceImpl", "倒序模式：异步调用prev()")
            playerManager.prev()
            Logger.d("AudioServiceImpl", "倒序模式：prev()调用完成")
        } else {
            Logger.d("AudioServiceImpl", "顺序模式：异步调用next()，确保排序感知")
            playerManager.next(true)
            Logger.d("AudioServiceImpl", "顺序模式：next()调用完成")
        }
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "播放切换调用异常", e)
    } finally {
        // Because this sits in finally, onTrackCompletionFollowUp is launched on the main scope
        // even when switching throws.
        MainScope().launch {
            onTrackCompletionFollowUp()
        }
    }
}
