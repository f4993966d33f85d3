/*
 * Stops a BLE transfer: each remaining file is first reported to the session listener as a failed
 * PUT with progress 0, then the stop payload is sent with sendFileChunk over the non-UDP path. A
 * failed send is reported at once through dispatchCallback. A successful send instead registers
 * resultCallback under the response mutex and launches a StopTransportTimeoutCheck whose job is
 * stored per device, so an error is raised if the callback is still registered when the delay
 * ends.
 */
package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Performs BLE path of stopTransportFiles with suspend send.
 */
internal class StopTransportBleTask(
    private val remainingFiles: List<FileInfoModel>,
    private val impl: FileTransferImpl,
    private val devId: String,
    private val data: ByteArray?,
    private val session: FileTransferImpl.FileTransferSession?,
    private val resultCallback: IThingResultCallback<List<FileResponse>>
) {
    /** Runs the BLE stop-transport flow. */
    suspend fun run() {
        remainingFiles.forEach { file ->
            val listener = session?.getListener()
            if (listener != null) {
                val statusInfo = FileStatusInfo().apply {
                    setStatus(Status.Failure)
                    setFileId(file.getFileId())
                    setFileSize(file.getFileSize())
                    setReqType(ReqType.PUT)
                    setFileType(file.getFileType())
                    setProgress(0)
                }
                listener.onFileTransfer(devId, statusInfo)
            }
        }
        val timeout = FileTransferImpl.getTransferTimeoutMs(impl)
        val sendResult = FileTransferImpl.sendFileChunk(
            impl = impl,
            devId = devId,
            data = data,
            timeout = timeout,
            isUdp = false
        )
        // Only a failed send runs this block; isTimeOut is true only for an IOException whose
        // message is exactly "BLE send timeout", so other IO errors are reported as non-timeouts.
        sendResult.exceptionOrNull()?.let { error ->
            L.e(
                FileTransferImpl.getLogTag(impl),
                "stopTransportFiles: BLE channel exception, error: ${error.message}"
            )
            FileTransferImpl.dispatchCallback(
                impl = impl,
                devId = devId,
                errorCode = "16012",
                errorMsg = "16006",
                responseMutex = FileTransferImpl.getResponseMutex(impl),
                fileResponseCallbacks = FileTransferImpl.getFileResponseCallbacks(impl),
                resultCallback = resultCallback,
                isTimeOut = (error is IOException && error.message == "BLE send timeout")
            )
        }
        if (sendResult.isSuccess) {
            L.d(FileTransferImpl.getLogTag(impl), "stopTransportFiles: BLE channel, registerCallback.")
            // Registration comes before the launch, so the check started below finds a callback to
            // take unless a response removes it in the meantime.
            FileTransferImpl.registerCallback(
                impl = impl,
                fileResponseCallbacks = FileTransferImpl.getFileResponseCallbacks(impl),
                responseMutex = FileTransferImpl.getResponseMutex(impl),
                devId = devId,
                resultCallback = resultCallback
            )
            val timeoutJob = FileTransferImpl.getCoroutineScope(impl).launch {
                StopTransportTimeoutCheck(impl, devId).run()
            }
            // Stored under devId, replacing any earlier job reference kept for the same device in
            // that map.
            FileTransferImpl.getJobs(impl)[devId] = timeoutJob
        } else {
            L.i(FileTransferImpl.getLogTag(impl), "stopTransportFiles: BLE channel, cancelling remaining tasks.")
            return
        }
        L.i(FileTransferImpl.getLogTag(impl), "stopTransportFiles: BLE channel, cancelling remaining tasks.")
    }
}
