/*
 * Holds one process-wide resume flag, off at start, which any thread can read and write
 * atomically.
 */
package com.galnevex.businesssdk.player.util

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 一次播放请求是否「应尝试恢复上次播放进度」的开关。
 */
object PlaybackResumeSession {

    private val enabled = AtomicBoolean(false)

    @JvmStatic
    fun isEnabled(): Boolean = enabled.get()

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled.set(value)
    }
}
