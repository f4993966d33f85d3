package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.trace.TraceUtil

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Performs the actual SDK call to start an event stream and bridges its
 * callback-based response to a coroutine-friendly suspend function.
 *
 * @param eventOptions The specific configuration for the event to be started.
 * @param clientSessionId The client-side tracker ID for this operation.
 * @param externalEventCallback The caller's callback for event status.
 * @param managerContext The manager context used to resolve the workflow.
 * @return The newly created client-side event ID on success, or `null` on failure.
 */
internal suspend fun sendEventStartSuspend(
    eventOptions: EventStartOptions,
    clientSessionId: String,
    externalEventCallback: EventStartCallback,
    managerContext: ManagerContext
): String? {
    // The trace section opens before suspending and closes in finally, so it ends even on
    // cancellation or an exception.
    TraceUtil.beginSection("ThingAiStreamManager::sendEventStart")
    try {
        // ClientEventStartCallback resumes this continuation, with the created event ID on
        // success or null on error; without a stream client the caller's callback gets the error
        // and this resumes with null at once.
        return suspendCancellableCoroutine { cont ->
            val stream = ThingAiStreamManager.thingAiStream
            if (stream == null) {
                externalEventCallback.onError(-1, "Stream client is not initialized")
                cont.resume(null)
                return@suspendCancellableCoroutine
            }
            stream.sendEventStart(
                eventOptions,
                ClientEventStartCallback(
                    clientSessionId, externalEventCallback, cont, managerContext
                )
            )
        }
    } finally {
        TraceUtil.endSection()
    }
}
