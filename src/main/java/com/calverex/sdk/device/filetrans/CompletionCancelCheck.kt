/*
 * Decides, after a file finishes, whether a device's transfer was cancelled, using one set of
 * flag, queue and listener maps for channel 3 and another for any other channel, null included. A
 * set flag drops the queued files and calls the listener's onFinish; otherwise the transfer or
 * device state is cleared instead.
 */
package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L

/**
 * Handles cancellation checks during file completion handling.
 */
internal class CompletionCancelCheck(
    private val channel: Int?,
    private val impl: FileTransferImpl,
    private val devId: String
) {
    /** Runs the cancellation check and cleanup. */
    fun run() {
        if (channel != null && channel == 3) {
            // The flag is removed whether or not it was true, so each cancel is acted on once; a
            // missing entry counts as not cancelled.
            if (FileTransferImpl.getFlagMap(impl).remove(devId) == true) {
                L.i(
                    FileTransferImpl.getLogTag(impl),
                    "TCP transfer cancelled for $devId, skip next file"
                )
                FileTransferImpl.getFileQueues2(impl)[devId]?.clear()
                FileTransferImpl.getPendingListeners(impl)[devId]?.onFinish(devId)
                return
            }
            FileTransferImpl.removeTransfer(impl, devId)
            return
        }
        if (FileTransferImpl.getFinishFlags(impl).remove(devId) == true) {
            L.i(
                FileTransferImpl.getLogTag(impl),
                "UDP transfer cancelled for $devId, skip next file"
            )
            FileTransferImpl.getFileQueues(impl)[devId]?.clear()
            FileTransferImpl.getListeners(impl)[devId]?.onFinish(devId)
        } else {
            FileTransferImpl.clearDeviceState(impl, devId)
        }
    }
}
