/*
 * Relays an event-start result from the SDK to the caller's callback and to the coroutine
 * suspended in sendEventStartSuspend, keeping ThingAiStreamManager's active operations in step.
 * Errors drop the tracked operation, schedule cleanup and resume with null; success records the
 * event ID, resumes with it, then informs the event service.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.utils.getEventService

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

/**
 * Wrapper for the [EventStartCallback] to inject internal logic such as context updates and
 * side effects upon the completion of the [sendEventStart] operation.
 */
internal class ClientEventStartCallback(
    private val clientSessionId: String,
    private val externalEventCallback: EventStartCallback,
    private val cont: CancellableContinuation<String?>,
    private val managerContext: ManagerContext
) : EventStartCallback {
    override fun onError(errorCode: Int, errorMessage: String) {
        L.e("AIBUDS_ASR_ThingAiStreamManager",
            "[SDK Callback] sendEventStart error: $errorCode-$errorMessage for session $clientSessionId"
        )
        ThingAiStreamManager.activeOperations.remove(clientSessionId)
        // Cleanup runs later on the manager scope, so it may finish after the caller's callback
        // and the resume below.
        ThingAiStreamManager.managerScope.launch {
            ThingAiStreamManager.onErrorCleanup(clientSessionId)
        }
        externalEventCallback.onError(errorCode, errorMessage)
        if (cont.isActive) cont.resume(null)
    }

    override fun onSuccess(createdClientEventId: String) {
        // If no operation is tracked for this session, the new ID is not stored.
        ThingAiStreamManager.activeOperations[clientSessionId]?.clientEventId = createdClientEventId
        externalEventCallback.onSuccess(createdClientEventId)
        if (cont.isActive) cont.resume(createdClientEventId)

        // This runs only after the resume, and is skipped when getEventService returns null.
        getEventService()?.sendEventStart(createdClientEventId, ThingAiStreamManager.getWorkflow(managerContext))
    }
}
