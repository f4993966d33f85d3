/*
 * Waits the transfer timeout, then takes the device's pending stop callback under the response
 * mutex and, if one was still registered, fails it with code 16006.
 */
package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.delay

/**
 * Waits for timeout and notifies callback if stop response is missing.
 */
internal class StopTransportTimeoutCheck(
    private val impl: FileTransferImpl,
    private val devId: String
) {
    /** Runs the timeout check. */
    suspend fun run() {
        delay(FileTransferImpl.getTransferTimeoutMs(impl))
        // A null result means the callback was already taken, so nothing is logged or reported.
        FileTransferImpl.takeCallback(
            impl,
            FileTransferImpl.getFileResponseCallbacks(impl),
            FileTransferImpl.getResponseMutex(impl),
            devId
        )?.let { callback ->
            L.w(
                FileTransferImpl.getLogTag(impl),
                "Timeout waiting for stopTransportFiles response from device $devId"
            )
            callback.onError("16006", "Timeout: Did not receive stop confirmation")
        }
    }
}
