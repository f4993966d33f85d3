/*
 * Adapts a StreamResultCallback to a suspended continuation, resuming with true on success and
 * false on error. The error code and message are dropped.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun ThingAiStreamManager.gracefulDestroyStreamCallback(
    continuation: Continuation<Boolean>
): StreamResultCallback {
    return object : StreamResultCallback {
        override fun onError(errorCode: Int, errorMessage: String) {
            continuation.resume(false)
        }

        override fun onSuccess() {
            continuation.resume(true)
        }
    }
}
