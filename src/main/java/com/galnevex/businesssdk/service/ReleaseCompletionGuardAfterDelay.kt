/*
 * Waits 500 ms on the calling coroutine, then releases PlayerCompletionGuard and logs the release.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.util.PlayerCompletionGuard
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.delay

internal suspend fun releaseCompletionGuardAfterDelay() {
    delay(500L)
    PlayerCompletionGuard.release()
    Logger.d("AudioServiceImpl", "延迟释放完成处理守卫")
}
