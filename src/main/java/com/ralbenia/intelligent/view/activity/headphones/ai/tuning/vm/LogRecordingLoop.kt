/*
 * Writes a "recording" debug log once a second for as long as the calling coroutine scope stays
 * active.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.logRecordingLoop() {
    while (isActive) {
        delay(1000)
        Logger.d("ai_tuning_part recording...")
    }
}
