/*
 * Wraps the device plugin's file-transfer instance so callers can use coroutines instead of
 * callbacks. One-shot requests become suspend functions built on suspendCancellableCoroutine, and
 * ongoing transfers and the file server become cold flows built on callbackFlow. Every call
 * reaches the SDK through one lazily resolved plugin. Failures are handled differently per call:
 * listing files and opening the AP throw RuntimeException, while closing the AP, deleting and
 * stopping transfers resolve to null or an empty list. A failed capability query falls back to UDP
 * with Normal mode.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.autoDeleteNoteFile
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.TransferMode

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class DeviceFileTransferHelper {

    /**
     * Folds the two file-server listener callbacks into one element type, so a single flow can
     * carry both start and stop.
     */
    sealed class FileServerEvent {
        data class Started(val success: Boolean, val message: String?) : FileServerEvent()
        object Stopped : FileServerEvent()
    }

    /**
     * Resolved on first use, not at construction, and then reused by every method here.
     */
    private val devicePlugin: IThingDevicePlugin by lazy { PluginManager.service(IThingDevicePlugin::class.java) }

    /**
     * An SDK error resolves to null rather than throwing, so a caller cannot tell a failed close
     * from a successful one that returned no APInfo.
     */
    suspend fun closeDeviceAp(devId: String, cmdChannel: CmdChannel = CmdChannel.UDP): APInfo? {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "closeDeviceAp for device: $devId, cmdChannel: $cmdChannel")
            devicePlugin.fileTransferInstance.closeDeviceAp(
                devId,
                cmdChannel,
                object : IThingResultCallback<APInfo> {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        L.e(TAG, "closeDeviceAp onError: code=$errorCode, msg=$errorMessage")
                        // Each resume in this helper is guarded by isActive. If the caller has
                        // been cancelled, or the callback fires more than once, the value is
                        // dropped instead of resuming a finished continuation, which would throw
                        // IllegalStateException.
                        if (continuation.isActive) continuation.resume(null)
                    }

                    override fun onSuccess(res: APInfo?) {
                        L.i(TAG, "closeDeviceAp onSuccess: $res")
                        if (continuation.isActive) continuation.resume(res)
                    }
                }
            )
        }
    }

    suspend fun deleteDeviceFile(
        devId: String,
        cmdChannel: CmdChannel,
        filesToDelete: List<FileInfoModel>
    ): List<FileResponse> {
        return suspendCancellableCoroutine { continuation ->
            L.i(
                TAG,
                "deleteDeviceFile - devId: $devId, cmdChannel: ${cmdChannel.name}, " +
                "filesCount: ${filesToDelete.joinToString(",") { it.fileId } }"
            )
            // When autoDeleteNoteFile is false, the device is never contacted. An empty list
            // therefore means either "skipped", "failed" or "nothing reported", never proof of
            // deletion.
            if (autoDeleteNoteFile) {
                devicePlugin.fileTransferInstance.deleteDeviceFile(
                    devId,
                    cmdChannel,
                    filesToDelete,
                    object : IThingResultCallback<List<FileResponse>> {
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            L.e(TAG, "deleteDeviceFile onError: code=$errorCode, msg=$errorMessage")
                            if (continuation.isActive) continuation.resume(emptyList())
                        }

                        override fun onSuccess(res: List<FileResponse>?) {
                            L.i(TAG, "deleteDeviceFile onSuccess")
                            if (continuation.isActive) continuation.resume(res ?: emptyList())
                        }
                    }
                )
            } else {
                L.i(TAG, "autoDeleteNoteFile false, skip.")
                continuation.resume(emptyList())
            }
        }
    }

    /**
     * Passes straight through to the SDK; nothing here records whether the BLE channel was
     * initialised.
     */
    fun destroyBLEChannel() {
        devicePlugin.fileTransferInstance.destroyBLEChannel()
    }

    /**
     * Returns the device's files newest first. For example, modifyTime values 100, 300, 200 come
     * back as 300, 200, 100. A null list from the SDK becomes an empty list.
     */
    suspend fun getDeviceFilesList(devId: String, fileRequest: FileRequest): List<FileInfoModel> {
        return suspendCancellableCoroutine { continuation ->
            devicePlugin.fileTransferInstance.getDeviceFilesList(
                devId,
                fileRequest,
                object : IThingResultCallback<List<FileInfoModel>?> {
                    override fun onSuccess(list: List<FileInfoModel>?) {
                        if (continuation.isActive) {
                            continuation.resume(list?.sortedByDescending { it.modifyTime } ?: emptyList())
                        }
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        L.e(TAG, "getDeviceFilesList onError for device: $devId - code:$errorCode  msg:$errorMessage")
                        if (continuation.isActive) {
                            // Unlike the delete and stop calls, an error here surfaces as an
                            // exception carrying the SDK code and message.
                            continuation.resumeWithException(
                                RuntimeException("Error getting device files list. Code: $errorCode, Message: $errorMessage")
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Counterpart of destroyBLEChannel; it only forwards to the SDK and keeps no state of its own.
     */
    fun initBLEChannel() {
        devicePlugin.fileTransferInstance.initBLEChannel()
    }

    /**
     * Never returns null. A successful callback with null APInfo is turned into a
     * RuntimeException, the same as an SDK error.
     */
    suspend fun openDeviceAP(deviceId: String): APInfo {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "openDeviceAP - Opening AP for device: $deviceId")
            devicePlugin.fileTransferInstance.openDeviceAP(deviceId, object : IThingResultCallback<APInfo> {
                override fun onSuccess(res: APInfo?) {
                    L.i(TAG, "openDeviceAP onSuccess")
                    if (res != null) {
                        if (continuation.isActive) continuation.resume(res)
                    } else {
                        L.e(TAG, "openDeviceAP onSuccess: APInfo is null")
                        if (continuation.isActive) continuation.resumeWithException(RuntimeException("APInfo is null"))
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "openDeviceAP onError: code=$errorCode, msg=$errorMessage")
                    if (continuation.isActive) {
                        continuation.resumeWithException(
                            RuntimeException("Error opening device AP. Code: $errorCode, Message: $errorMessage")
                        )
                    }
                }
            })
        }
    }

    /**
     * Never throws. Every outcome, including an SDK error or a null result, maps to a
     * DeviceTransferCapability.
     */
    suspend fun queryDeviceAbilities(devId: String): DeviceTransferCapability {
        return suspendCancellableCoroutine { cont ->
            val cb = object : IThingResultCallback<DeviceCapabilities> {
                override fun onSuccess(result: DeviceCapabilities?) {
                    L.i(TAG, "queryDeviceAbilities res: $result")
                    val fileChannels: List<FileChannel>? = result?.fileChannels
                    // Channels are checked in a fixed priority, BatchUdp, then Udp, then Tcp,
                    // regardless of list order. For example, [Tcp, Udp] yields UDP/Normal because
                    // Udp is tested before Tcp, and [Tcp, BatchUdp] yields UDP/Reliable. A null or
                    // unmatched list falls to UDP/Normal.
                    val mapped = when {
                        fileChannels?.contains(FileChannel.BatchUdp) == true ->
                            DeviceTransferCapability(CmdChannel.UDP, TransferMode.Reliable)
                        fileChannels?.contains(FileChannel.Udp) == true ->
                            DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal)
                        fileChannels?.contains(FileChannel.Tcp) == true ->
                            DeviceTransferCapability(CmdChannel.TCP, TransferMode.Normal)
                        else ->
                            DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal)
                    }
                    if (cont.isActive) cont.resume(mapped)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // The literal here is the same string as TAG.
                    L.w("AIBUDS_NOTE_DeviceFileTransferHelper", "queryDeviceAbilities failed, fallback to Normal: code=$errorCode, msg: $errorMessage")
                    if (cont.isActive) cont.resume(DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal))
                }
            }

            devicePlugin.fileTransferInstance.queryDeviceAbilities(devId, cb)
        }
    }

    /**
     * A cold flow: each collection starts a new SDK transfer with these arguments. Only status
     * updates are emitted; the flow does not complete on its own.
     */
    fun sendDeviceFiles(
        devId: String,
        reqType: ReqType,
        file: File,
        filesToDownload: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        transferMode: TransferMode
    ): Flow<FileStatusInfo> = callbackFlow {
        L.i(
            TAG,
            "sendDeviceFiles - devId: $devId, filesCount: ${filesToDownload.size}, cmdChannel: ${cmdChannel.name}"
        )
        val listener = object : FileTransferListener {
            override fun onFileTransfer(devId: String, statusUpdate: FileStatusInfo) {
                // The trySend result is ignored. If the channel buffer is full or the flow is
                // already closed, that status update is lost rather than waiting.
                trySend(statusUpdate)
            }

            // Finishing does not close the flow, so a collector stays suspended until it cancels.
            override fun onFinish(devId: String) {
            }
        }
        devicePlugin.fileTransferInstance.sendDeviceFiles(
            devId, reqType, file, filesToDownload, cmdChannel, transferMode, listener
        )

        // Keeps the producer alive until the collector cancels; the block itself only logs.
        awaitClose {
            L.d(TAG, "sendDeviceFiles flow closed for devId: $devId")
        }
    }

    /**
     * A start failure arrives as Started(false, message), not as an exception. Stopped is emitted
     * as an ordinary element and does not end the flow.
     */
    fun startFileServer(
        apModeConfig: FileTransferConfig,
        cmdChannel: CmdChannel
    ): Flow<FileServerEvent> = callbackFlow {
        L.i(TAG, "startFileServer - remoteIpAddress: ${apModeConfig.remoteIpAddress}")
        val listener = object : FileServerListener {
            override fun onStart(result: Boolean, message: String?) {
                L.i(TAG, "startFileServer onStart: result=$result, message=$message")
                // Like sendDeviceFiles, a full or closed channel silently drops the event.
                trySend(FileServerEvent.Started(result, message))
            }

            override fun onStopped() {
                L.i(TAG, "startFileServer onStopped")
                trySend(FileServerEvent.Stopped)
            }
        }
        devicePlugin.fileTransferInstance.startFileServer(apModeConfig, cmdChannel, listener)

        awaitClose {
            L.d(TAG, "startFileServer flow closed")
        }
    }

    /**
     * Forwards to the SDK only. A startFileServer flow that is still being collected stays open
     * until its collector cancels.
     */
    fun stopFileServer() {
        L.d(TAG, "stopFileServer")
        devicePlugin.fileTransferInstance.stopFileServer()
    }

    /**
     * Follows the same convention as deleteDeviceFile: an SDK error resolves to an empty list, so
     * callers cannot tell an error from an empty response.
     */
    suspend fun stopTransportFiles(
        devId: String,
        cmdChannel: CmdChannel,
        filesToCancel: List<FileInfoModel>
    ): List<FileResponse> {
        return suspendCancellableCoroutine { continuation ->
            L.i(
                TAG,
                "stopTransportFiles - devId: $devId, cmdChannel: ${cmdChannel.name}, " +
                "filesCount: ${filesToCancel.size}"
            )
            devicePlugin.fileTransferInstance.stopTransportFiles(
                devId,
                cmdChannel,
                filesToCancel,
                object : IThingResultCallback<List<FileResponse>> {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        L.e(TAG, "stopTransportFiles onError: code=$errorCode, msg=$errorMessage")
                        if (continuation.isActive) continuation.resume(emptyList())
                    }

                    override fun onSuccess(res: List<FileResponse>?) {
                        L.i(TAG, "stopTransportFiles onSuccess: ${res?.size}")
                        if (continuation.isActive) continuation.resume(res ?: emptyList())
                    }
                }
            )
        }
    }
    
    companion object {
        /**
         * Shared by every log call in this helper.
         */
        private const val TAG = "AIBUDS_NOTE_DeviceFileTransferHelper"
    }
}
