/*
 * Builds the completion handler for the graceful destroy scope. It destroys the AI stream, clears
 * the contexts and session-to-tag maps, logs the outcome, then runs the optional callback.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.smart.android.common.utils.L
import java.util.concurrent.CancellationException

internal fun ThingAiStreamManager.gracefulDestroyCompletion(onComplete: (() -> Unit)?): (Throwable?) -> Unit {
    return { throwable ->
        destroyAiStream()
        contexts.clear()
        sessionToTagMap.clear()
        // A CancellationException is treated as a normal finish and is logged at debug level, not
        // as an error.
        if (throwable != null && throwable !is CancellationException) {
            L.e("AIBUDS_ASR_ThingAiStreamManager", "ThingAiStreamManager graceful destroy scope completed with an error.$throwable")
        } else {
            L.d("AIBUDS_ASR_ThingAiStreamManager", "ThingAiStreamManager graceful destroy scope completed.")
        }
        onComplete?.invoke()
    }
}
