/*
 * Waits 500 ms, then seeks the player to a millisecond position. It logs both the seconds and
 * milliseconds on success, and a warning with the formatted exception on failure.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.delay

internal suspend fun seekAfterDelay(
    playerManager: FxPlayerManager,
    seekPositionMs: Int,
    breakSecond: Double
) {
    delay(500L)

        // A failed seek is only logged; PlayContentResultHandler launches this without waiting for
        // it, so no caller learns of the failure.
        try {
            playerManager.seekTo(seekPositionMs)
            Logger.d(
                "AudioServiceImpl",
                "已自动跳转到指定位置: ${breakSecond}s (${seekPositionMs}ms)"
            )
        } catch (e: Exception) {
            Logger.w(
                "AudioServiceImpl",
                ExceptionMessageFormatter.format(
                    e,
                    StringBuilderFactory.buildString("自动跳转到指定位置失败: ")
                ),
                e
            )
        }

}
