/*
 * Builds the completion handler for the manager's destroy scope. It logs an error for a failure
 * that is not a cancellation, logs a debug line otherwise, and then always calls the optional
 * onComplete.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.smart.android.common.utils.L

import java.util.concurrent.CancellationException

@Suppress("FunctionName", "unused")
fun destroyCompletionHandler(onComplete: (() -> Unit)?) = { throwable: Throwable? ->
    if (throwable != null && throwable !is CancellationException) {
        L.e(
            "AIBUDS_ASR_ThingAiStreamManager",
            "ThingAiStreamManager destroy scope completed with an error.$throwable"
        )
    } else {
        // A null throwable and a cancellation both count as normal completion here.
        L.d(
            "AIBUDS_ASR_ThingAiStreamManager",
            "ThingAiStreamManager destroy scope completed."
        )
    }
    onComplete?.invoke()
}
