/*
 * Wraps a StreamResultCallback for the end-of-event signal. On error it schedules an internal
 * close of the session, drops its active operation and forwards the error. On success it forwards
 * first, then tells the event service that the event ended.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.utils.getEventService
import kotlinx.coroutines.launch

// 封装的回调类
private class SendEventEndCallback(
    private val clientEventId: String,
    private val clientSessionId: String,
    private val callback: StreamResultCallback
) : StreamResultCallback {
    override fun onError(errorCode: Int, errorMessage: String) {
        L.e(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK sendEventEnd error: $errorCode-$errorMessage for EID $clientEventId"
        )
        // The close is launched asynchronously, so the operation is removed and the caller
        // notified before the session has actually closed.
        ThingAiStreamManager.managerScope.launch {
            ThingAiStreamManager.closeSessionInternal(
                clientSessionId,
                true,
                null
            )
        }
        ThingAiStreamManager.activeOperations.remove(clientSessionId)
        callback.onError(errorCode, errorMessage)
    }

    override fun onSuccess() {
        L.i(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK sendEventEnd signal sent for EID $clientEventId  requestId:$clientSessionId. Awaiting server's END event."
        )
        callback.onSuccess()
        getEventService()?.sendEventEnd(clientEventId)
    }
}
