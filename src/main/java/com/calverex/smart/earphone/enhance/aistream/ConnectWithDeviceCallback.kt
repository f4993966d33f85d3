/*
 * Bridges the SDK connect callback to a suspended coroutine that waits for a Boolean. It resumes
 * with true when the connection succeeds or the SDK says the device is already connected, and with
 * false on any other error. On success it stores the returned connection id against this context's
 * device id in the manager's shared map, so that later lookups can find the device from the id.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

class ConnectWithDeviceCallback(
    private val context: EarbudStreamContext,
    private val continuation: CancellableContinuation<Boolean>
) : ConnectCallback {
    override fun onSuccess(id: String) {
        L.i(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK connection success for dev ${context.deviceId}. Associated connId is $id"
        )
        // Any device already stored under the same connection id is replaced.
        ThingAiStreamManager.connectionIdToDeviceIdMap[id] = context.deviceId
        // The isActive check skips the resume if the waiting coroutine was cancelled or already
        // resumed, because a second resume would throw.
        if (continuation.isActive) continuation.resume(true)
    }

    override fun onError(code: Int, msg: String) {
        // This matches on the SDK's message text, ignoring case. This path records no connection
        // id, so the map keeps whatever entry it already held.
        if (msg.contains("Already connected", ignoreCase = true)) {
            L.w(
                "AIBUDS_ASR_ThingAiStreamManager",
                "SDK reports device ${context.deviceId} is already connected. Treating as success."
            )
            if (continuation.isActive) continuation.resume(true)
        } else {
            L.e(
                "AIBUDS_ASR_ThingAiStreamManager",
                "SDK connection error for ${context.deviceId}: $code-$msg"
            )
            if (continuation.isActive) continuation.resume(false)
        }
    }
}
