/*
 * Turns a completion result into a FileStatusInfo for a GET request and passes it to the listener.
 * On success it sets 100% progress, the full size and the message as file path; on failure it sets
 * an Error built from errorCode and message. With a null listener nothing is built or logged.
 */
package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status

/**
 * Notifies listeners when UDP completion is reported.
 */
internal class UdpCompletionNotifyTask(
    private val listener: FileTransferListener?,
    private val devId: String,
    private val fileId: String,
    private val finalStatus: Status,
    private val totalSize: Long,
    private val success: Boolean,
    private val message: String?,
    private val impl: FileTransferImpl,
    private val errorCode: Int
) {
    /** Runs the UDP completion notification. */
    fun run() {
        if (listener == null) {
            return
        }
        val status = FileStatusInfo().apply {
            setFileId(fileId)
            setStatus(finalStatus)
            setFileSize(totalSize.toInt())
            setReqType(ReqType.GET)
            // finalStatus is set as given either way; success only picks which extra fields and
            // which log level apply.
            if (success) {
                setProgress(100)
                setCurrentSize(totalSize.toInt())
                // On success message carries the saved path, while on failure the same value
                // becomes the error text.
                setFilePath(message)
                L.i(
                    FileTransferImpl.getLogTag(impl),
                    "File transfer succeeded for fileId $fileId: path=$message"
                )
            } else {
                L.e(
                    FileTransferImpl.getLogTag(impl),
                    "File transfer failed for fileId $fileId: code=$errorCode, msg=$message"
                )
                setError(
                    com.calverex.smart.sdk.device.filetrans.Error(
                        errorCode,
                        message
                    )
                )
            }
        }
        listener.onFileTransfer(devId, status)
    }
}
