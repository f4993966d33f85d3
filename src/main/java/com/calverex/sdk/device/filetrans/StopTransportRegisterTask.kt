package com.calverex.sdk.device.filetrans

/**
 * Removes the pending stop-transport callback for the device.
 */
internal class StopTransportRegisterTask(
    private val impl: FileTransferImpl,
    private val devId: String
) {
    /** Takes the pending callback for the device without notifying it. */
    suspend fun run() {
        // The taken callback is discarded, so it gets no notification. A timeout check that runs
        // later finds nothing and stays silent.
        FileTransferImpl.takeCallback(
            impl,
            FileTransferImpl.getFileResponseCallbacks(impl),
            FileTransferImpl.getResponseMutex(impl),
            devId
        )
    }
}
