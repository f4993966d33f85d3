/*
 * Steps the bridge module's player back with prev() or forward with next(true) depending on isAsc,
 * logs each step, and schedules the completion guard's release half a second later on the main
 * scope.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.player.util.PlayerCompletionGuard
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrackCompletionTask(
    private val isAsc: Boolean,
    private val module: AudioBridgeModule
) {
    fun run() {
        try {
            if (!isAsc) {
                Logger.d("AudioBridgeModule", "倒序模式：异步调用prev()")
                module.playerManager.prev()
                Logger.d("AudioBridgeModule", "倒序模式：prev()调用完成")
            } else {
                Logger.d("AudioBridgeModule", "顺序模式：异步调用next()，确保排序感知")
                module.playerManager.next(true)
                Logger.d("AudioBridgeModule", "顺序模式：next()调用完成")
            }
        } catch (e: Exception) {
            // Exceptions from prev or next are logged here and not rethrown, so run returns
            // normally either way.
            Logger.e("AudioBridgeModule", "播放切换调用异常", e)
        } finally {
            // 延迟释放完成处理守卫
            MainScope().launch {
                // The guard is released 500 ms after run returns, on a new main scope, even when
                // the track switch failed.
                delay(500)
                PlayerCompletionGuard.release()
                Logger.d("AudioBridgeModule", "延迟释放完成处理守卫")
            }
        }
    }
}
