/*
 * Runs the recording log loop for at most 60 s. It calls timeOutCallBack only when that limit is
 * reached and just logs any other cancellation.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.orhanobut.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun startTimeoutWatch(timeOutCallBack: () -> Unit) {
    try {
        withTimeout(60000) {
            logRecordingLoop()
        }
    } catch (e: TimeoutCancellationException) {
        Logger.d("ai_tuning_part record time out")
        timeOutCallBack()
    } catch (e: CancellationException) {
        Logger.d("ai_tuning_part record cancel")
    }
}
