package com.calverex.sdk.device.filetrans

import android.net.Network
import com.calverex.sdk.device.ErrorMessageMapper
import com.calverex.sdk.device.FileCommandBuilder
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class FileTransferImpl(
    private val logTag: String,
    private val ackTimeoutMillis: Long,
    private val defaultErrorCode: String,
    private val maxRetries: Int,
    private val scope: CoroutineScope,
    private val apLock: Mutex,
    private val ackMutex: Mutex,
    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>>,
    private val cancelCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>>,
    private val jobs: MutableMap<String, Job>,
) {
    var transferListener: FileTransferListener? = null
    private var currentDevId: String? = null
    private val fileDevIds = ConcurrentHashMap<String, String>()
    private val fileSizes = ConcurrentHashMap<String, Long>()
    private val errorCountByDevice = ConcurrentHashMap<String, Int>()

    private fun <T> handleBleError(
        deviceId: String,
        errorCode: String,
        errorType: String,
        mutex: kotlinx.coroutines.sync.Mutex,
        callbackMap: MutableMap<String, IThingResultCallback<T>>,
        resultCallback: IThingResultCallback<T>,
        isTimeout: Boolean = false
    ) {
        scope.launch(Dispatchers.IO) {
            // The callback is taken out of the map under the mutex before onError, so a late
            // device reply finds no entry and the caller is not answered twice.
            callbackMap.removeCallback(mutex, deviceId)
            // A send timeout reports errorType, e.g. "16002" instead of "16008" for the file list;
            // any other failure reports errorCode.
            val finalErrorCode = if (isTimeout) errorType else errorCode
            L.e(
                logTag,
                "Handling BLE error for device $deviceId: errorCode=$finalErrorCode, errorMessage=${ErrorMessageMapper().getMessage(finalErrorCode)}"
            )
            resultCallback.onError(finalErrorCode, ErrorMessageMapper().getMessage(finalErrorCode))
        }
    }

    private fun <T : Any> startAckTimeoutGuard(
        devId: String,
        timeoutMs: Long,
        map: MutableMap<String, IThingResultCallback<T>>,
        mutex: kotlinx.coroutines.sync.Mutex,
        errorCode: String,
        message: String,
    ) {
        val job = scope.launch {
            ackTimeoutGuard(timeoutMs, map, mutex, devId, errorCode, message, logTag)
        }
        // Keyed by device, so a second guard for the same device replaces the stored job without
        // cancelling the first.
        jobs[devId] = job
    }

    private suspend fun handleCancelTransferResponse(devId: String, data: Any?) {
        L.i(logTag, "Handling cancel transfer response for device $devId")
        // Stop the ack timeout guard first, so it cannot report a timeout after this reply has
        // already been handled.
        cancelTimeoutJob(devId)
        if (data !is List<*>) {
            L.e(logTag, "Cancel transfer response for device $devId is not a List type")
            // The default error code is used as both code and message.
            cancelCallbacks.removeCallback(ackMutex, devId)
                ?.onError(defaultErrorCode, defaultErrorCode)
            return
        }

        val typedList: List<FileResponse> = data.mapNotNull { it as? FileResponse }
        // One stray element fails the whole reply, so a partial list is never passed on; an empty
        // list passes and reaches onSuccess as an empty result.
        if (typedList.size != data.size) {
            L.e(logTag, "Cancel transfer response for device $devId contains non-DeleteOrStopFileAck elements")
            cancelCallbacks.removeCallback(ackMutex, devId)
                ?.onError(defaultErrorCode, defaultErrorCode)
            return
        }

        L.i(logTag, "Handling cancel transfer response for device $devId: $typedList")
        val callback = cancelCallbacks.removeCallback(ackMutex, devId)
        // A missing callback means no caller is waiting for this cancel, so the ack is only
        // logged.
        if (callback != null) {
            callback.onSuccess(typedList)
        } else {
            L.i(logTag, "[fire-and-forget] 0x15 cancel ack from $devId: $typedList (not propagated to business)")
        }
    }

    /**
     * Get the list of files on the device
     * @param devId Device ID
     * @param fileRequest File list request parameters
     * @param resultCallback Get the file list result
     */
    fun getDeviceFilesList(
        devId: String,
        fileRequest: FileRequest,
        resultCallback: IThingResultCallback<List<FileInfoModel>>
    ) {
        L.i(logTag, "Getting device files list for device $devId")
        // Only the last device is kept, so calls for different devices overwrite each other.
        currentDevId = devId

        val requestBytes = FileCommandBuilder.buildFileListRequest(fileRequest)
        scope.launch {
            // The callback is stored before the send in the same coroutine, so a fast reply can
            // find it.
            getFileListCallbacks.dispatchCallback(getUdpLock, devId, resultCallback)

            // Only an IOException whose message is exactly "BLE send timeout" counts as a timeout.
            sendFileChunk(devId, requestBytes, transferTimeout, showError = false)
                .onFailure { error ->
                    handleBleError(
                        deviceId = devId,
                        errorCode = "16008",
                        errorType = "16002",
                        mutex = getUdpLock,
                        callbackMap = getFileListCallbacks,
                        resultCallback = resultCallback,
                        isTimeout = error is IOException && error.message == "BLE send timeout"
                    )
                }
        }
    }

    /**
     * Open the device AP
     * @param devId Device ID
     * @param resultCallback Open the AP result
     */
    fun openDeviceAP(
        devId: String,
        resultCallback: IThingResultCallback<APInfo>
    ) {
        currentDevId = devId
        val requestBytes = FileCommandBuilder.buildOpenApRequest()
        scope.launch {
            getApInfoCallbacks.dispatchCallback(getTcpLock, devId, resultCallback)
            sendFileChunk(devId, requestBytes, udpTimeout)
                .onFailure { error ->
                    handleBleError(
                        deviceId = devId,
                        errorCode = "16009",
                        errorType = "16003",
                        mutex = getTcpLock,
                        callbackMap = getApInfoCallbacks,
                        resultCallback = resultCallback,
                        isTimeout = error is IOException && error.message == "BLE send timeout"
                    )
                }
        }
    }

    companion object {
        private fun findNetwork(handle: Long): Network? {
            return ThingNetworkBinder.findNetworkByHandle(
                ThingSmartSdk.getApplication(),
                handle
            )
        }

        /**
         * Declared as an extension so it can use the instance's private scope, maps and timeout.
         */
        private fun FileTransferImpl.onStopTransportResult(
            resultCallback: IThingResultCallback<*>,
            devId: String,
            seq: Long,
            errorCode: Int
        ) {
            // Zero means the stop command went out; the caller is answered only when the ack
            // arrives or the guard times out with "16006".
            if (errorCode == 0) {
                L.i(logTag, "send stopTransportFiles success: seq:$seq")
                startAckTimeoutGuard(
                    devId,
                    ackTimeoutMillis,
                    cancelCallbacks,
                    ackMutex,
                    "16006",
                    "stopTransportFiles(AP/LAN)"
                )
            } else {
                L.w(logTag, "send stopTransportFiles error: seq:$seq, errorCode:$errorCode")
                // On a send error the fallback runs in the background while the caller gets
                // "16012" at once.
                scope.launch { stopTransportFilesFallback(devId) }
                resultCallback.onError("16012", "errorCode: $errorCode")
            }
        }
    }
}
