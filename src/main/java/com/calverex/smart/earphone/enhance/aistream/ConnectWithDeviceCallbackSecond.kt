/*
 * Behaves the same way as ConnectWithDeviceCallback. It turns the SDK connect result into a
 * Boolean for a suspended caller: true on success or on an "already connected" error, and false
 * otherwise. On a real success it also stores the connection id against the context's device id in
 * the manager's shared map.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

class ConnectWithDeviceCallbackSecond(
    private val context: EarbudStreamContext,
    private val continuation: CancellableContinuation<Boolean>
) : ConnectCallback {
    override fun onSuccess(id: String) {
        L.i(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK connection success for dev ${context.deviceId}. Associated connId is $id"
        )
        // Writing here replaces any earlier mapping for this id.
        ThingAiStreamManager.connectionIdToDeviceIdMap[id] = context.deviceId
        // The isActive check guards against resuming a continuation that was cancelled or already
        // resumed, because resuming twice throws.
        if (continuation.isActive) continuation.resume(true)
    }

    override fun onError(code: Int, msg: String) {
        // An "already connected" error counts as success but adds nothing to the map, because no
        // id is supplied on this path.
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
