/*
 * Moves files between the app and a device over BLE, UDP, TCP or an AP/LAN path that runs a local
 * HTTP server beside a UDP session, and sends the device commands that list, delete, stop and
 * prepare files. Most requests store a per-device result callback in a Mutex-guarded map and then
 * send a command built by DeviceCommands or FileCommandBuilder. Replies come in through
 * udpPackListener and are parsed as BcpPkg in dispatchReceivedPacket, which cancels the device's
 * timeout job and passes the command byte to a handler that takes the stored callback out. Native
 * per-file callbacks (udpCallbackBridge, httpListener) find the device through fileId-keyed maps
 * and turn progress and completion into FileTransferListener events. Starting and stopping UDP or
 * TCP mode runs in a launched coroutine under a Mutex and records the running mode in a field
 * checked before each start.
 */
package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import android.text.TextUtils
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.interior.api.IThingBlePlugin
import java.util.ArrayList
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.calverex.smart.android.ble.api.OnBleSendChannelListener
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.sdk.device.filetrans.Error
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import java.io.IOException
import java.nio.charset.StandardCharsets
import kotlin.collections.ArrayDeque
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import com.calverex.sdk.device.DeviceCommands
import com.calverex.smart.android.ble.api.DataCustomChannelSpeedListener
import com.calverex.smart.sdk.device.filetrans.TransferMode



import com.calverex.sdk.device.filetrans.bcp.BcpPkg
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import kotlin.properties.Delegates
import android.net.Network
import com.calverex.sdk.device.ErrorMessageMapper
import com.calverex.sdk.device.FileCommandBuilder
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.device.filetrans.TcpModeConfig
import com.calverex.smart.sdk.device.filetrans.UdpModeConfig
import com.calverex.smart.sdk.device.filetrans.UdpModeListener

import com.calverex.smart.android.device.callback.SendUdpCallback
import kotlin.text.Charsets
import kotlinx.coroutines.delay
import com.calverex.sdk.device.NetworkHandleResolver
import com.calverex.smart.android.device.callback.ClientFileTransferCallback
import com.calverex.smart.android.device.callback.ProgressCallback
import com.calverex.smart.android.device.callback.UdpPackListener

import java.util.Collections
import java.util.HashSet










/**
 * FileTransferImpl
 *
 * <p>
 * 管理基于 UDP / TCP / AP 的文件传输；维护 client 状态。
 * </p>
 *
 * Keeps at most one native client id per devId in udpClients and allows only one of AP, UDP or TCP
 * mode to run at a time.
 */
@Suppress(
    "MagicNumber", "LongParameterList", "LoopWithTooManyJumpStatements",
    "CyclomaticComplexMethod", "NestedBlockDepth", "NamedParameters", "TooGenericExceptionCaught"
)
/**
 * State lives in many maps keyed by devId or fileId. Most are ConcurrentHashMap. The
 * result-callback maps are plain HashMaps, each used together with a Mutex.
 */
internal class FileTransferImpl {

    private val logTag = "FileTransferImpl"
    /**
     * Set by startFileServer or setTransferConfig. startServer returns early while this is null,
     * and sendFiles falls back to empty strings and zeros for any missing field.
     */
    private var config: FileTransferConfig? = null
    /**
     * Assigned by sendFiles. startServer reports onStart(false, "baseDir is null") while it is
     * null, and httpListener puts it in front of reported file names.
     */
    private var baseDir: File? = null
    /**
     * Replaced only after startServer succeeds. stopHttpServer notifies it and clears it, and
     * sendByUdp passes it when it has to start the server lazily.
     */
    private var serverListener: FileServerListener? = null
    private var transferListener: FileTransferListener? = null
    /**
     * lateinit, so reading it before any entry point assigns it throws
     * UninitializedPropertyAccessException. stopBleFileUpload reads it instead of taking a
     * parameter.
     */
    private lateinit var currentDevId: String
    /**
     * handleTransferReadyResponse uses this value as both the error code and the message.
     */
    private val errorMessage: String
    /**
     * Passed as the error code, and sometimes also as the message, when a reply payload has the
     * wrong shape.
     */
    private val defaultErrorCode = "ERROR"

    /**
     * Handles a 0x02 reply. The payload must be a List in which every element is a FileInfoModel,
     * otherwise the pending list callback gets onError. Example: a list of three items with one
     * String inside gives two models, 2 ≠ 3, so the request fails. If no callback is registered
     * for devId, removeCallback returns null and nothing is reported.
     */
    private suspend fun handleFileListResponse(devId: String, data: Any?) {
        if (data !is List<*>) {
            L.e(logTag, "File list response for device $devId is not a List type")
            removeCallback(fileListCallbacks, fileListLock, devId)?.onError(defaultErrorCode, "data parse")
            return
        }
        val fileInfoList = ArrayList<FileInfoModel>()
        data.forEach { item ->
            if (item is FileInfoModel) {
                fileInfoList.add(item)
            }
        }
        // Comparing sizes detects any element that is not a FileInfoModel, including null entries,
        // without a second pass.
        if (fileInfoList.size != data.size) {
            L.e(logTag, "File list response for device $devId contains non-FileInfoModel elements")
            removeCallback(fileListCallbacks, fileListLock, devId)?.onError(defaultErrorCode, "data parse")
            return
        }
        // The map is cleared before it is refilled, so it only knows names from the latest list.
        // httpListener logs and drops events for any file name that is not in it.
        activeFileInfos.clear()
        fileInfoList.forEach { fileInfo ->
            if (TextUtils.isEmpty(fileInfo.fileName)) {
                // This changes the model object itself, so the caller's success list also carries
                // fileId in place of an empty name.
                fileInfo.fileName = fileInfo.fileId // 如果 fileName 为空，使用 fileId 作为 fileName
            }
            // Keyed by file name because the HTTP server's progress callbacks report names, not
            // fileIds. A duplicate name keeps the later model.
            activeFileInfos[fileInfo.fileName] = fileInfo
        }
        L.i(logTag, "Handling file list response for device $devId: $fileInfoList")
        // Taking the callback out of the map means each request gets at most one result, and a
        // repeated reply for the same device finds nothing to call.
        removeCallback(fileListCallbacks, fileListLock, devId)?.onSuccess(fileInfoList)
    }

    /**
     * Handles a 0x14 delete reply. It uses the same validation as the file list: a payload that is
     * not a List, or one with any non-FileResponse element, fails the callback stored in
     * deleteCallbacks.
     */
    private suspend fun handleDeleteFileResponse(devId: String, data: Any?) {
        if (data !is List<*>) {
            L.e(logTag, "Delete file response for device $devId is not a List type")
            removeCallback(deleteCallbacks, bleLock, devId)?.onError(defaultErrorCode, defaultErrorCode)
            return
        }
        val fileResponseList = ArrayList<FileResponse>()
        data.forEach { item ->
            if (item is FileResponse) {
                fileResponseList.add(item)
            }
        }
        if (fileResponseList.size != data.size) {
            L.e(logTag, "Delete file response for device $devId contains non-DeleteOrStopFileAck elements")
            removeCallback(deleteCallbacks, bleLock, devId)?.onError(defaultErrorCode, defaultErrorCode)
            return
        }
        L.i(logTag, "Handling delete file response for device $devId: $fileResponseList")
        removeCallback(deleteCallbacks, bleLock, devId)?.onSuccess(fileResponseList)
    }

    /**
     * Gets the BLE manager instance via plugin mechanism
     */
    private fun getBleManager(): IThingBleManager? {
        // Either the plugin or its manager may be null. Callers check for null and skip the BLE
        // work in that case.
        val bleProvider = PluginManager.service(IThingBlePlugin::class.java)
        return bleProvider?.getThingBleManager()
    }

    /**
     * Closes the active transport under the instance lock
     */
    @Synchronized
    fun resetFileOffsets() {
        closeTransport()
    }

    /**
     * Registers a callback for the device's file-ready response
     * @param session The file transfer session
     * @param fileInfo The file information model
     */
    private fun waitForFileReadyResponse(
        session: FileTransferTask,
        fileInfo: FileInfoModel
    ) {
        // The callback is stored later, in a coroutine, so this method returns before it is in
        // responseCallbacks. A reply handled before the coroutine runs finds no callback.
        scope.launch {
            registerCallback(responseCallbacks, httpLock, session.devId, FileReadyCallback(this@FileTransferImpl, session, fileInfo))
        }
    }
    private var enabled = false

    private var currentFile: File? = null

    private var fileServerListener: FileServerListener? = null

    private lateinit var devId: String

    /**
     * Per-device client ids, kept apart from udpClients.
     */
    private val udpClientIds = ConcurrentHashMap<String, Long>()

    /**
     * The UDP file queue per device. sendFiles fills it once UDP mode has started, and stopUdpMode
     * removes it.
     */
    private val fileQueues = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    private val partCounts = ConcurrentHashMap<String, Int>()

    /**
     * Per-fileId transfer type. processNextTcpFile writes 3 for TCP, findListener and stopUdpMode
     * read it, and udpCallbackBridge.onCompletion takes it out as the part count for statistics
     * and for deciding whether to clean up.
     */
    private val counters = ConcurrentHashMap<String, Int>()

    /**
     * FileIds whose statistics are not yet reported. startFileUpload reports only when remove()
     * returns true, so each entry produces at most one report.
     */
    private val activeTasks: MutableSet<String>

    private val timeoutMs: Long

    private val intervalMs: Long

    private val coroutineScope: CoroutineScope

    // Guards starting a transfer mode
    private val transferMutex = Mutex()

    /**
     * Per-fileId time of the native onStart, in milliseconds. onCompletion uses it as the start of
     * the cost time, and stopUdpMode removes entries for UDP files.
     */
    private val lastActiveTimes: ConcurrentHashMap<String, Long>

    /**
     * Chooses the listener map from the file's recorded transfer type. Example: counters["a"] == 3
     * returns tcpListeners[deviceId]; a missing entry or any other value returns
     * listeners[deviceId].
     */
    fun findListener(
        fileId: String,
        deviceId: String,
    ): FileTransferListener? {
        // transfer type 3 marks a TCP transfer
        val transferType = counters[fileId]
        // The null check and the equality check give the same answer as comparing the boxed value
        // with 3 directly. Files with no recorded type use the UDP listener map.
        return if (transferType != null && transferType == 3) {
            tcpListeners[deviceId]
        } else {
            listeners[deviceId]
        }
    }

    /**
     * Starts the next queued TCP download for a device, one file per call. The checks run in
     * order: a cancel flag clears the queue and finishes, an empty queue finishes, and a missing
     * client fails every queued file and drops the queue without calling onFinish. Otherwise the
     * head of the queue goes to the native client.
     */
    private fun processNextTcpFile(deviceId: String) {
        // Only the value true counts as cancelled; a missing entry or false continues. The flag is
        // not cleared here, so later calls for the device also finish at once.
        if (cancelFlags[deviceId] == true) {
            L.i(logTag,
                "TCP transfer cancelled for $deviceId, skip next file in processNextTcpFile")
            // Clearing the queue keeps a later call from starting a file that was queued before
            // the cancel.
            tcpPendingFiles[deviceId]?.clear()
            val listener = tcpListeners[deviceId]
            listener?.onFinish(deviceId)
            return
        }
        // A missing queue and an empty queue are treated the same: both finish the transfer.
        val queue = tcpPendingFiles[deviceId]
        if (queue == null || queue.isEmpty()) {
            L.i(logTag, "TCP transfer queue for device $deviceId is empty. Finishing.")
            val listener = tcpListeners[deviceId]
            listener?.onFinish(deviceId)
            return
        }
        val clientId = tcpClientIds[deviceId]
        if (clientId == null) {
            L.e(logTag,
                "Cannot process next TCP file, client for $deviceId is not available.")
            val listener = tcpListeners[deviceId]
            queue.forEach { model ->
                listener?.onFileTransfer(deviceId, FileStatusInfo().apply {
                    status = Status.Failure
                    fileId = model.fileId
                    reqType = ReqType.GET
                    error = Error(-1, "TCP client not available.")
                })
            }
            // The whole queue is removed, not just cleared, so the next call sees null and
            // finishes.
            tcpPendingFiles.remove(deviceId)
            return
        }
        // The file is taken off the queue before the download starts, so a native failure is not
        // retried by calling this method again.
        val model = queue.removeFirst()
        L.i(logTag,
            "processNextTcpFile next TCP file for device $deviceId: ${model.fileId}")
        // The native callbacks report only a fileId. This entry lets udpCallbackBridge find the
        // device and its listener.
        fileDevIds[model.fileId] = deviceId
        // Type 3 sends this file's events to tcpListeners through findListener, and makes
        // stopUdpMode skip it.
        counters[model.fileId] = 3
        // The mode comes from pendingCounts, and 0 is used when the device has no entry.
        val mode = pendingCounts[deviceId] ?: 0
        L.d(logTag,
            "Starting TCP download for file ${model.fileId} with mode " + "$mode")
        // The fileId goes to the native layer as UTF-8 bytes, so non-ASCII ids take more bytes
        // than characters.
        ThingNetworkApi.tcpDownloadFileWithMode(clientId,
            model.fileType,
            model.fileId.toByteArray(StandardCharsets.UTF_8),
            mode)
    }

    /**
     * Suspends until the BLE channel reports a send outcome, the timer runs out, or the caller is
     * cancelled. Every resume checks cont.isActive, so only the first outcome wins. Example:
     * timeoutSec 10 waits 10000 ms before failing with "BLE transparent data send timeout". If
     * bleManagerOf() returns null, nothing is sent and only the timer can resume.
     */
    suspend fun publishTransparentDataAsync(
        deviceId: String,
        sendBytes: ByteArray,
        timeoutSec: Long,
        needResponse: Boolean = true,
        needResumeTimeout: Boolean = true,
    ): Result<Unit> {
        // The Result is returned instead of thrown, so callers use onFailure and the coroutine
        // does not fail.
        return suspendCancellableCoroutine<Result<Unit>> { cont ->
            val timeoutJob = coroutineScope.launch {
                // timeoutSec is in seconds; multiplying by 1000 gives the milliseconds that delay
                // expects.
                kotlinx.coroutines.delay(timeoutSec * 1000)
                if (cont.isActive) {
                    L.e(logTag,
                        "BLE transparent data send TIMEOUT after $timeoutSec seconds for devId=$deviceId")
                    cont.resume(Result.failure(IOException("BLE transparent data send timeout")))
                }
            }

            val callback = object : OnBleSendChannelListener {
                // A send success does not cancel the timer. Instead it is kept in jobs under the
                // device, so cancelTimeoutJob stops it when the device's reply is dispatched.
                override fun onSuccess() {
                    L.i(logTag,
                        "BLE send success for device $deviceId, needResumeTimeout: $needResumeTimeout")
                    jobs[deviceId] = timeoutJob
                    // With needResumeTimeout false, a success leaves the continuation waiting. It
                    // then ends by the timer (as a failure) or by cancellation, unless the stored
                    // job is cancelled first.
                    if (needResumeTimeout && cont.isActive) {
                        cont.resume(Result.success(Unit))
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    L.e(logTag,
                        "BLE send failure for device $deviceId: code=$code, msg=$msg")
                    // The timer is cancelled first, so it cannot also try to resume after the
                    // failure result.
                    timeoutJob.cancel()
                    if (cont.isActive) {
                        cont.resume(Result.failure(IOException(msg ?: "send error code: $code")))
                    }
                }
            }

            // If the caller's coroutine is cancelled, the timer is cancelled too, so it does not
            // run on after nobody is waiting.
            cont.invokeOnCancellation {
                L.d(logTag, "BLE send cancelled for device $deviceId")
                timeoutJob.cancel()
            }

            // needResponse goes to the BLE layer unchanged. The result arrives only through the
            // callback above.
            bleManagerOf()?.publishTransparentData(deviceId,
                sendBytes,
                needResponse,
                callback)
        }
    }

    /**
     * Sends the "stop" command to the BLE data channel. If the plugin or its manager is missing,
     * it logs and returns without sending.
     */
    private fun stopBleFileUpload() {
        val iThingBlePlugin = PluginManager.service(IThingBlePlugin::class.java) ?: run {
            L.e(logTag, "[bleFileUpload] iThingBlePlugin is NULL")
            return
        }
        val bleManager = iThingBlePlugin.thingBleManager ?: run {
            L.e(logTag, "[bleFileUpload] bleManager is NULL")
            return
        }
        // This uses currentDevId, which the caller sets before stopping, not a parameter. No
        // callback is given, so the stop result is not reported.
        val channelMap = mapOf("devId" to currentDevId,
            "command" to "stop",
            "type" to 1,
            "filePath" to "")
        // With a null listener, the stop result is not reported anywhere.
        bleManager.postDataChannel(channelMap, null)
        L.i(logTag, "stopBleFileUpload: stop ble file upload")
    }

    /**
     * startServer calls this before bindNetwork, so the binder is set up again each time the
     * server starts.
     */
    private fun initNetworkBinder() {
        ThingNetworkBinder.getInstance().init({ clientId, code -> findNetwork(clientId, code) },
            NetworkBinderCallback())
    }

    @Synchronized
    fun stopUdpMode(devId: String) {
        L.i(logTag, "stop $devId UDP mode")
        // Running under transferMutex orders this stop against startUdpMode and stopTcpMode, which
        // take the same lock.
        coroutineScope.launch {
            transferMutex.withLock {
                val udpCid = udpClients[devId]
                if (udpCid != null) {
                    ThingNetworkApi.destroyClient(udpCid)
                    udpClients.remove(devId)
                    listeners.remove(devId)
                    partCounts.remove(devId)
                    fileQueues.remove(devId)
                    // drop the UDP transfers (types 1 and 2) of this device
                    val matchingFileIds = fileDevIds.filterValues { it == devId }.keys
                    // filterValues builds a new map, so removing entries from fileDevIds inside
                    // this loop does not change the collection being iterated.
                    matchingFileIds.forEach { fileId ->
                        val counter = counters[fileId]
                        // A file with no counter entry gives null, which matches neither value, so
                        // its maps stay.
                        if (counter == 1 || counter == 2) {
                            fileDevIds.remove(fileId)
                            fileSizes.remove(fileId)
                            counters.remove(fileId)
                            lastActiveTimes.remove(fileId)
                            activeTasks.remove(fileId)
                        }
                    }
                    L.i(logTag, "device $devId client: $udpCid is stop")
                } else {
                    L.w(logTag, "NOT found $devId client")
                }
                // The mode is reset even when no client was found, so a stop on a device without a
                // client still frees the mode guard.
                if (transferMode == ActiveTransferMode.UDP) {
                    transferMode = ActiveTransferMode.NONE
                }
            }
        }
    }

    /**
     * Used only for log text. The caller masks the byte to 0..255 first, and the decimal cases
     * match the hex command bytes: 16 is 0x10, 17 is 0x11, and 18 to 21 are 0x12 to 0x15.
     */
    private fun describeOperation(opcode: Int): String {
        return when (opcode) {
            2 -> "query file list"
            16 -> "query device capability"
            17 -> "toggle AP/LAN"
            18 -> "prepare upload"
            19 -> "prepare download"
            20 -> "delete file"
            21 -> "stop transfer"
            22 -> "file summary"
            23 -> "file block"
            24 -> "multi-block"
            25 -> "stream start"
            else -> "unknown"
        }
    }
    /**
     * FileIds of transfers still running. sendFiles adds to it; stopTransportFiles, the BLE
     * offline abort and onCompletion remove from it. onCompletion reports statistics only when its
     * remove succeeds.
     */
    private val pendingFileIds = Collections.synchronizedSet(HashSet<String>()) // 记录正在传输的文件ID

    /**
     * In milliseconds.
     */
    private val ackTimeout = 6000L

    private val connectTimeoutMillis = 8000L // 8s


    private val callbackTimeoutMs = 1000L

    /**
     * Sends the capability query over BLE. The 0x10 reply is handled by
     * handleDeviceCapabilityResponse, which takes the callback from capabilityCallbacks under
     * apLock. The method returns at once, and the result arrives on resultCallback.
     */
    fun queryDeviceAbilities(
        devId: String,
        resultCallback: IThingResultCallback<DeviceCapabilities>,
    ) {
        L.i(logTag, "queryDeviceAbilities: $devId")
        currentDevId = devId
        // The command is built on the calling thread; only the callback handling and the send run
        // in the coroutine.
        val data = DeviceCommands.buildFileCommand()
        scope.launch {
            // Done before sendFileChunk inside the same coroutine, so the callback is in place
            // before the command can reach the device.
            capabilityCallbacks.takeCallback(apLock, devId, resultCallback)
            // The send waits up to apTimeoutMs (10000 ms). The last argument to dispatchCallback
            // is true only for an IOException whose message is exactly "BLE send timeout".
            sendFileChunk(devId, data, apTimeoutMs).onFailure { exception ->
                dispatchCallback(
                    devId,
                    "16007",
                    "16001",
                    apLock,
                    capabilityCallbacks,
                    resultCallback,
                    exception is IOException && exception.message == "BLE send timeout",
                )
            }
        }
    }

    /**
     * Uploads one file over the BLE data channel and turns channel events into FileStatusInfo
     * events for the task's listener. onSpeed stores the speed in task.state for onProgress to
     * read. Success reports statistics once, sends a 100% Success event and then runs
     * task.afterUploadSuccess in a coroutine.
     */
    fun startFileUpload(task: FileTransferTask, fileInfo: FileInfoModel) {
        // The path is the task directory's absolute path, a slash and the fileId. Example:
        // "/data/x" and "f1" give "/data/x/f1". A null directory gives "null/f1".
        val filePath = "${task.file?.absolutePath}/${fileInfo.fileId}"
        L.d(logTag, "startFileUpload: $filePath")
        if (filePath.isBlank()) {
            handleFileTransferError(task, fileInfo, "File path is null")
            return
        }
        // Wall-clock start, taken before the upload is posted, so the reported duration includes
        // the time spent in channel setup.
        val startTime = System.currentTimeMillis()
        val listener = object : DataCustomChannelSpeedListener {
            override fun onSuccess(json: String) {
                L.i(logTag, "bleFileUpload success: ${fileInfo.fileId}")
                // remove() returns true only the first time, so a repeated onSuccess, or an onFail
                // after it, produces no second statistics report.
                if (activeTasks.remove(fileInfo.fileId)) {
                    // Milliseconds become fractional seconds. Example: 2500 ms gives 2.5.
                    val duration = (System.currentTimeMillis() - startTime).toDouble() / 1000
                    val devId = task.devId
                    FileTransferStatHelper.reportSuccess(
                        devId,
                        deviceBean(devId)?.productId ?: "",
                        fileInfo.fileId,
                        0,
                        fileInfo.fileSize,
                        duration,
                    )
                }
                // The Success event is sent even when no statistics were reported because the id
                // was missing from activeTasks.
                task.listener?.onFileTransfer(
                    task.devId,
                    FileStatusInfo().apply {
                        status = Status.Success
                        fileId = fileInfo.fileId
                        progress = 100
                        fileSize = fileInfo.fileSize
                        reqType = ReqType.PUT
                        this.filePath = filePath
                        fileType = fileInfo.fileType
                    },
                )
                // Launched so that afterUploadSuccess, a suspend call, runs off the channel's
                // callback thread. The listener above has already been told about the success.
                scope.launch {
                    task.afterUploadSuccess()
                }
            }

            override fun onFail(code: Int, msg: String) {
                L.d(logTag, "bleFileUpload failed: $code, $msg")
                // The failure event and the move to the next file happen before the statistics
                // report.
                handleFileTransferError(task, fileInfo, "bleFileUpload failed: $code, $msg")
                // Same guard as in onSuccess: each fileId is reported at most once.
                if (activeTasks.remove(fileInfo.fileId)) {
                    val duration = (System.currentTimeMillis() - startTime).toDouble() / 1000
                    val devId = task.devId
                    FileTransferStatHelper.reportFailure(
                        devId,
                        deviceBean(devId)?.productId ?: "",
                        fileInfo.fileId,
                        0,
                        fileInfo.fileSize,
                        duration,
                        msg,
                    )
                }
            }

            // Progress comes from the channel as a percentage. The file path and type are copied
            // from the model so every event is complete on its own.
            override fun onProgress(progress: Int) {
                L.d(logTag, "sendBLE: progress: $progress, speed:${task.state}")
                task.listener?.onFileTransfer(
                    task.devId,
                    FileStatusInfo().apply {
                        status = Status.Working
                        fileId = fileInfo.fileId
                        this.progress = progress
                        fileSize = fileInfo.fileSize
                        reqType = ReqType.PUT
                        this.filePath = filePath
                        fileType = fileInfo.fileType
                        // Speed is the last value onSpeed stored, and stays 0 until the first
                        // onSpeed arrives.
                        task.state.let { speed -> this.speed = speed }
                    },
                )
            }

            override fun onDataFinish(data: Map<String, Any>?) {
                L.d(logTag, "sendBLE: onDataFinish")
            }

            override fun onSpeed(speed: Int) {
                L.d(logTag, "sendBLE: speed: $speed")
                // The @Volatile field makes the stored speed visible to onProgress, which may run
                // on another thread.
                task.state = speed
            }
        }
        // All results come back through the listener, even when the plugin or manager is missing.
        bleFileUpload(task.devId, filePath, listener)
    }

    @Synchronized
    fun stopTcpMode(devId: String) {
        L.i(logTag, "stop $devId TCP client")
        // Runs in scope, while stopUdpMode uses coroutineScope. Both take transferMutex, so the
        // two stops never overlap.
        scope.launch {
            // The same mutex as startUdpMode and stopUdpMode, so a stop waits for any start or
            // stop already holding it.
            transferMutex.withLock {
                // The elvis branch logs when no client exists. The mode reset below still runs in
                // that case.
                tcpClientIds[devId]?.let { client ->
                    ThingNetworkApi.destroyTcpClient(client)
                    tcpClientIds.remove(devId)
                    pendingListeners.remove(devId)
                    taskIndexes.remove(devId)
                    fileQueues2.remove(devId)
                    // filterValues makes a copy, so removing from filePaths inside forEach is
                    // allowed. filePaths is keyed by file path and holds devId as the value.
                    filePaths.filterValues { it == devId }.forEach { (filePath, _) ->
                        if (fileTypes[filePath] == 3) {
                            filePaths.remove(filePath)
                            fileSizes.remove(filePath)
                            fileTypes.remove(filePath)
                            state.remove(filePath)
                            activeTasks.remove(filePath)
                        }
                    }
                    L.i(logTag, "device $devId tcp client: $client is stop")
                } ?: L.w(logTag, "NOT found $devId tcp client")

                // Resets only a TCP mode, so a stop for a device that is not in TCP mode leaves
                // another mode's guard as it is.
                if (transferMode == ActiveTransferMode.TCP) {
                    transferMode = ActiveTransferMode.NONE
                }
            }
        }
    }

    fun getConfig(): FileTransferConfig? {
        return config
    }

    /**
     * Starts the next queued UDP download for a device, one file per call. It has the same check
     * order as processNextTcpFile: cancelled, then empty, then missing client, then start the head
     * of the queue. It reads udpPendingFiles, udpClients and listeners.
     */
    fun processNextUdpFile(devId: String) {
        // cancelledByDevice is set by stopTransportFiles on the UDP channel. Only the value true
        // stops the queue.
        if (cancelledByDevice[devId] == true) {
            L.i(logTag, "UDP transfer cancelled for $devId, skip next file in processNextUdpFile")
            udpPendingFiles[devId]?.clear()
            listeners[devId]?.onFinish(devId)
            return
        }

        // isNullOrEmpty treats a missing queue like an empty one, so both end in onFinish.
        val queue = udpPendingFiles[devId]
        if (queue.isNullOrEmpty()) {
            L.i(logTag, "UDP transfer queue for device $devId is empty. Finishing.")
            listeners[devId]?.onFinish(devId)
            return
        }

        // A missing client fails every queued file with error -1 and drops the queue without
        // calling onFinish.
        val clientId = udpClients[devId]
        if (clientId == null) {
            L.e(logTag, "Cannot process next UDP file, client for $devId is not available.")
            val listener = listeners[devId]
            queue.forEach { fileInfo ->
                listener?.onFileTransfer(devId, FileStatusInfo().apply {
                    status = Status.Failure
                    this.fileId = fileInfo.fileId
                    reqType = ReqType.GET
                    error = Error(-1, "UDP client not available.")
                })
            }
            udpPendingFiles.remove(devId)
            return
        }
        
        val nextFileInfo = queue.removeFirst() // Remove the file we are about to process
        L.i(logTag, "processNextUdpFile next UDP file for device $devId: ${nextFileInfo.fileId}")

        // The native callbacks report only a fileId, so this entry lets udpCallbackBridge route
        // their events back to the device's listener.
        fileDevIds[nextFileInfo.fileId] = devId // Associate fileId with devId
        // The mode is stored per device by startUdpMode, and 0 is used when none is stored.
        val mode = transferModes[devId] ?: 0
        // Keyed by fileId despite the name. Reliable mode stores 2 and every other mode stores 1.
        errorCountByDevice[nextFileInfo.fileId] =
            if (mode == TransferMode.Reliable.value) 2 else 1
        // Call the native download method with the retrieved mode.
        L.d(logTag, "Starting UDP download for file ${nextFileInfo.fileId} with mode $mode")
        // The fileId is sent as UTF-8 bytes. Progress and completion then come through the
        // client's callbacks, not as a return value.
        ThingNetworkApi.downloadFileWithMode(clientId, nextFileInfo.fileType, nextFileInfo.fileId.toByteArray(StandardCharsets.UTF_8), mode)
    }
    /**
     * Keyed by devId like the other per-device counters.
     */
    private val udpCounters = ConcurrentHashMap<String, Int>()

    /**
     * Delegates.notNull throws IllegalStateException on any read before the first assignment.
     * onDeleteTcpSent reads it.
     */
    private var ackTimeoutSeconds: Long by Delegates.notNull()           // 等待设备回应的超时时间

    private val responseMutex = Mutex()

    /**
     * A plain HashMap, accessed through registerCallback and removeCallback while responseMutex is
     * held.
     */
    private val fileResponseCallbacks = HashMap<String, IThingResultCallback<List<FileResponse>>>()

    // 删除文件指令 0x14 经 TCP 发出后的结果处理
    private fun onDeleteTcpSent(
        devId: String,
        resultCallback: IThingResultCallback<List<FileResponse>>,
        seq: Long,
        errorCode: Int
    ) {
        // Called with the TCP send result of a 0x14 delete command. A non-zero errorCode fails the
        // request with 16011. Zero arms an ack guard that fails with 16005 if the device does not
        // answer in time.
        if (errorCode != 0) {
            L.w(logTag, "$devId delete 0x14 send failed via tcp: seq=$seq errorCode=$errorCode")
            // The callback is removed in a coroutine, while resultCallback.onError below runs at
            // once, so the caller hears the error before the removal is done.
            scope.launch {
                removeCallback(fileResponseCallbacks, responseMutex, devId)
            }
            resultCallback.onError("16011", "errorCode: $errorCode")
            return
        }
        L.i(logTag, "$devId delete 0x14 sent via tcp: seq=$seq")
        // The guard job is stored in jobs under the device, so the device's reply cancels it
        // through cancelTimeoutJob.
        startAckTimeoutGuard(devId, ackTimeoutSeconds, fileResponseCallbacks, responseMutex, "16005", "deleteDeviceFile(TCP)")
    }

    /**
     * Stops transfers that are running or queued. Each channel handles it differently. AP/LAN
     * sends the stop over the UDP session and waits for the device's 0x15 ack. UDP and TCP mark
     * the device cancelled, fail the queued files, cancel each listed download locally and answer
     * success without waiting for the device. BLE pauses the active session and hands the rest to
     * stopTransportFilesBle.
     */
    fun stopTransportFiles(
        devId: String,
        cmdChannel: CmdChannel,
        deleteInfoList: List<FileInfoModel>,
        resultCallback: IThingResultCallback<List<FileResponse>>
    ) {
        currentDevId = devId
        // 从待处理集合中移除要停止的文件，给到的list里面有id和type信息
        for (stopFile in deleteInfoList) {
            // Ids removed here are skipped by onCompletion's statistics report, because its
            // remove() then returns false.
            pendingFileIds.remove(stopFile.fileId)
        }
        // Only BLE sets this flag for the command builder; every other channel passes false.
        val isBle = cmdChannel == CmdChannel.BLE
        val data = DeviceCommands.FileCommandBuilder.buildStopCommand(isBle, deleteInfoList)
        when (cmdChannel) {
            // The reply arrives as 0x15 and handleCancelTransferResponse takes this callback out
            // of cancelCallbacks.
            CmdChannel.AP,CmdChannel.LAN -> {
                // Registration runs in a coroutine under ackMutex, and this method does not
                // wait for it. It is launched before the server check, so it is not undone when
                // that check fails.
                scope.launch {
                    registerCallback(
                        cancelCallbacks, ackMutex,devId,resultCallback
                    )
                }
                // Without the local server there is no UDP session to send on, so the request
                // fails with 16014 right away.
                if (!httpServerReady) {
                    L.w(logTag, "http server not init")
                    resultCallback.onError("16014", "Not init server")
                    return
                }
                // The send result goes to onStopTransportResult, which arms the ack guard on
                // success or reports 16012 on failure.
                sendByUdp(data) { value, resultCode ->
                    onStopTransportResult(resultCallback,devId,value,resultCode)
                }
            }
            CmdChannel.UDP -> {
                L.i(logTag, "stop $devId trans UDP file")
                // Without a UDP client the request fails with 16014 and nothing is cancelled.
                val clientId = udpClients[devId]
                if (clientId == null) {
                    L.e(logTag, "stop error $devId, client is null")
                    resultCallback.onError("16014", "UDP mode NOT start")
                    return
                }
                // Set before the stop is sent, so a later processNextUdpFile call for this device
                // clears its queue and finishes instead of starting another file.
                cancelledByDevice[devId] = true
                // The send result is only logged by onBatchUdpStatusSent; the caller's result does
                // not depend on it.
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, data) { seq, errorCode ->
                    onBatchUdpStatusSent(devId,seq,errorCode)
                }
                // 将排队中的文件标记为失败
                val pendingQueue = udpPendingFiles[devId]
                // The queue is copied before it is cleared, so the failure events below still have
                // the files to report.
                val pendingFiles = pendingQueue?.toList() ?: emptyList()
                // The queue is cleared and not removed, so a later processNextUdpFile finds it
                // empty.
                pendingQueue?.clear()
                val fileListener = listeners[devId]
                for (pending in pendingFiles) {
                    fileListener?.onFileTransfer(devId, FileStatusInfo().apply {
                        status = Status.Failure
                        fileId = pending.fileId
                        fileSize = pending.fileSize
                        reqType = ReqType.GET
                        fileType = pending.fileType
                        progress = 0
                        error = com.calverex.smart.sdk.device.filetrans.Error(16020, "cancelled")
                    })
                }
                val responses = ArrayList<FileResponse>()
                for (deleteInfo in deleteInfoList) {
                    L.d(logTag,"stopping UDP ${deleteInfo.fileId}")
                    //停止
                    ThingNetworkApi.cancelDownload(clientId,deleteInfo.fileId)
                    // Status 0x00 is set here, not taken from the device, for each listed file.
                    responses.add(FileResponse(deleteInfo.fileType, deleteInfo.fileId, 0x00))
                }
                // Success is reported right after the local cancels, without waiting for the
                // device's 0x15 ack.
                resultCallback.onSuccess(responses)
            }
            // The TCP branch mirrors the UDP branch, using tcpClientIds, cancelFlags,
            // tcpPendingFiles and tcpListeners.
            CmdChannel.TCP -> {
                L.i(logTag, "stop $devId trans TCP file")
                val clientId = tcpClientIds[devId]
                if (clientId == null) {
                    L.e(logTag, "stop error $devId, tcp client is null")
                    resultCallback.onError("16014", "TCP mode NOT start")
                    return
                }
                // Read by processNextTcpFile, which then clears the queue and finishes instead of
                // starting a file.
                cancelFlags[devId] = true
                // The send result is only logged by logTcpSent.
                ThingNetworkApi.tcpSendRawData(clientId, 3, data) { seq, errorCode ->
                    logTcpSent(devId,seq,errorCode)
                }
                // Queued files are copied out, then the queue is cleared, then each copy gets a
                // Failure event with code 16020.
                val pendingQueue = tcpPendingFiles[devId]
                val pendingFiles = pendingQueue?.toList() ?: emptyList()
                pendingQueue?.clear()
                val fileListener = tcpListeners[devId]
                for (pending in pendingFiles) {
                    fileListener?.onFileTransfer(devId, FileStatusInfo().apply {
                        status = Status.Failure
                        fileId = pending.fileId
                        fileSize = pending.fileSize
                        reqType = ReqType.GET
                        fileType = pending.fileType
                        progress = 0
                        error = com.calverex.smart.sdk.device.filetrans.Error(16020, "cancelled")
                    })
                }
                val responses = ArrayList<FileResponse>()
                for (deleteInfo in deleteInfoList) {
                    L.d(logTag, "stopping TCP ${deleteInfo.fileId}")
                    ThingNetworkApi.tcpCancelDownload(clientId, deleteInfo.fileId)
                    responses.add(FileResponse(deleteInfo.fileType, deleteInfo.fileId, 0x00))
                }
                resultCallback.onSuccess(responses)
            }
            // BLE stops the session that sendBle stored in activeSession. With no session,
            // pendingItems is empty and only the channel stop and stopTransportFilesBle run.
            CmdChannel.BLE ->{
                val session = activeSession
                // Setting paused before clearing the queue stops further sends even if a callback
                // is already on its way in.
                session?.let { it.paused = true }
                // Files still waiting in the queue are passed on to stopTransportFilesBle before
                // the queue is emptied.
                val pendingItems = session?.queue?.toList() ?: emptyList()
                session?.queue?.clear()
                // Sends the channel "stop" for currentDevId, which was set to devId at the top of
                // this method.
                stopBleFileUpload()
                // The remaining BLE stop work is suspending, so it runs in scope and this method
                // returns first.
                scope.launch {
                    stopTransportFilesBle(pendingItems,devId,data,session,resultCallback)
                }
            }
        }
    }

    /**
     * Logs a failed UDP send and does nothing else. Zero means success and is not logged.
     */
    private fun onBatchUdpStatusSent(devId: String, seq: Long, errorCode: Int) {
        if (errorCode !=0 ) {
            L.w(logTag, "$devId UDP send failed: seq=$seq errorCode=$errorCode")
        }
    }

    private fun logTcpSent(devId: String, seq: Long, errorCode: Int) {
        if (errorCode !=0 ) {
            L.w(logTag, "$devId TCP send failed: seq=$seq errorCode=$errorCode")
        }
    }

    /**
     * Called at the start of each handled reply in dispatchReceivedPacket, so a guard or send
     * timer armed for the device does not fire after the device has answered. There is at most one
     * job per device, because storing a new one replaces the previous entry without cancelling it.
     */
    private fun cancelTimeoutJob(deviceId: String) {
        jobs[deviceId]?.cancel()
        jobs.remove(deviceId)
        L.i(logTag,"Cancelled timeout job for device $deviceId")
    }

    /**
     * Stores one callback per key while holding the map's Mutex. A second registration for the
     * same key replaces the first, and the replaced callback is never called.
     */
    private suspend fun <K,V> registerCallback(
        map: MutableMap<K, V>,
        mapMutex: Mutex,
        key: K,
        callback: V
    ) {
        // lock/unlock inside try/finally has the same effect as withLock: the mutex is released
        // even when the map write throws.
        mapMutex.lock()
        try {
            map[key] = callback
            L.d(logTag,"Registered callback for key $key")
        } finally {
            mapMutex.unlock()
        }
    }

    /**
     * Takes the callback out and removes it in one locked step, so two replies racing for the same
     * device cannot both get it. Returns null when nothing is registered, and callers use ?. to
     * skip the call.
     */
    private suspend fun <K,V> removeCallback(
        map: MutableMap<K, V>,
        mapMutex: Mutex,
        key: K
    ):V? {
        mapMutex.lock()
        try {
            // The return inside try still runs finally, so the unlock always happens.
            return map.remove(key)
        } finally {
            mapMutex.unlock()
        }
    }

    // ==================== 通用接口 ====================

    /**
     * 获取当前活动的传输模式名称。
     *
     * 返回值说明：
     *   - "udp"：当前为 UDP 文件传输
     *   - "tcp"：当前为 TCP 文件传输
     *   - "ap"：其他情况（AP 模式或无活跃传输）
     *
     * @return 传输模式名称字符串
     */
    fun getTransferModeName(): String {
        // The else branch covers both AP and NONE, so "ap" is returned even when nothing is
        // running.
        return when (transferMode) {
            ActiveTransferMode.UDP -> "udp"
            ActiveTransferMode.TCP -> "tcp"
            else -> "ap"
        }
    }

    // ==================== BCP 指令分发===================================

    private suspend fun dispatchReceivedPacket(completePacket: ByteArray, deviceId: String, mediaType: String) {
        // Handles one complete BCP packet from any transport. The command byte picks a handler,
        // and each handled command first cancels the device's timeout job. Example: 0x12 and 0x13
        // both go to handleTransferReadyResponse. An unknown command only logs a warning, leaving
        // callbacks and the timer as they are.
        val bcpPkg = BcpPkg.parse(completePacket)

        // Masking with 0xFF turns a negative signed byte into its unsigned value before the
        // lookup.
        val cmdDesc = describeOperation(bcpPkg.cmd.toInt() and 0xFF)
        // Prints the masked byte as two upper-case hex digits. Example: 0x14 logs "cmd=0x14,
        // [delete file]".
        L.i(logTag, "receive[$mediaType]: cmd=0x${
            String.Companion.format("%02X", bcpPkg.cmd.toInt() and 0xFF)
        }, [$cmdDesc]")

        val data = bcpPkg.data
        // The when uses the unmasked value. All handled commands are below 0x80, so for these
        // masking makes no difference.
        when (bcpPkg.cmd.toInt()) {
            0x02 -> {
                cancelTimeoutJob(deviceId)
                handleFileListResponse(deviceId, data)
            }
            0x10 -> {
                cancelTimeoutJob(deviceId)
                handleDeviceCapabilityResponse(deviceId, data)
            }
            0x11 -> {
                cancelTimeoutJob(deviceId)
                handleWifiConfigResponse(deviceId, data)
            }
            // Prepare-upload and prepare-download replies share one handler and one callback map.
            0x12, 0x13 -> {
                cancelTimeoutJob(deviceId)
                handleTransferReadyResponse(deviceId, data)
            }
            0x14 -> {
                cancelTimeoutJob(deviceId)
                handleDeleteFileResponse(deviceId, data)
            }
            0x15 -> {
                cancelTimeoutJob(deviceId)
                handleCancelTransferResponse(deviceId, data)
            }
            else -> L.w(logTag, "error cmd: ${bcpPkg.cmd.toInt()}")
        }
    }
    /**
     * Fails a BLE request from a coroutine on the IO dispatcher. It removes the device's callback
     * from the map, then reports a code: errorType when isTimeout is true, errorCode otherwise.
     * Example: getDeviceFilesList passes 16008 and 16002, so a send timeout reports 16002 and any
     * other failure 16008. The message comes from ErrorMessageMapper for that code.
     */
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
            callbackMap.removeCallback(mutex, deviceId)
            // The code is chosen before logging, so the log and the callback show the same code.
            val finalErrorCode = if (isTimeout) errorType else errorCode
            L.e(
                logTag,
                "Handling BLE error for device $deviceId: errorCode=$finalErrorCode, errorMessage=${ErrorMessageMapper().getMessage(finalErrorCode)}"
            )
            resultCallback.onError(finalErrorCode, ErrorMessageMapper().getMessage(finalErrorCode))
        }
    }

    /**
     * Launches ackTimeoutGuard with the given map, mutex and error code, and stores the job under
     * the device. The device's reply cancels it through cancelTimeoutJob in
     * dispatchReceivedPacket.
     */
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
        // Overwrites any earlier job for the device without cancelling it.
        jobs[devId] = job
    }

    /**
     * Handles a 0x15 cancel ack. It validates the list the same way as the other handlers and
     * passes it to the callback in cancelCallbacks. If no callback is stored, the ack is only
     * logged; for example, the UDP and TCP paths of stopTransportFiles answer their caller without
     * registering one.
     */
    private suspend fun handleCancelTransferResponse(devId: String, data: Any?) {
        L.i(logTag, "Handling cancel transfer response for device $devId")
        // dispatchReceivedPacket has already cancelled this job, so this second call finds nothing
        // and only logs.
        cancelTimeoutJob(devId)
        if (data !is List<*>) {
            L.e(logTag, "Cancel transfer response for device $devId is not a List type")
            cancelCallbacks.removeCallback(ackMutex, devId)
                ?.onError(defaultErrorCode, defaultErrorCode)
            return
        }

        // as? with mapNotNull drops anything that is not a FileResponse, nulls included. Example:
        // [ack, null] gives one item against a size of 2, so the request fails.
        val typedList: List<FileResponse> = data.mapNotNull { it as? FileResponse }
        if (typedList.size != data.size) {
            L.e(logTag, "Cancel transfer response for device $devId contains non-DeleteOrStopFileAck elements")
            cancelCallbacks.removeCallback(ackMutex, devId)
                ?.onError(defaultErrorCode, defaultErrorCode)
            return
        }

        L.i(logTag, "Handling cancel transfer response for device $devId: $typedList")
        // Taken out only after validation succeeds, so a well-formed ack always removes the stored
        // callback.
        val callback = cancelCallbacks.removeCallback(ackMutex, devId)
        if (callback != null) {
            callback.onSuccess(typedList)
        } else {
            // Without a waiting caller, the ack has nowhere to go and is logged only.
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
        // Requests the device's file list over BLE. It sends the request with showError set to
        // false and reports any send failure as 16008, or as 16002 for a send timeout.
        L.i(logTag, "Getting device files list for device $devId")
        // Updating currentDevId here means a later stopBleFileUpload acts on this device.
        currentDevId = devId

        // The request bytes come from the FileRequest parameters.
        val requestBytes = FileCommandBuilder.buildFileListRequest(fileRequest)
        // The callback is handled before sendFileChunk in the same coroutine, so it is in place
        // before the device can reply.
        scope.launch {
            getFileListCallbacks.dispatchCallback(getUdpLock, devId, resultCallback)

            // Waits up to transferTimeout for the send. The reply itself arrives later as 0x02.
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
        // Requests the device AP over BLE. Send failures are reported as 16009, or as 16003 for a
        // send timeout.
        currentDevId = devId
        // The 0x11 reply, if any, is handled by handleWifiConfigResponse.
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
    /**
     * The error code on each file aborted in processNextBleFile when the BLE channel is offline.
     */
    val bleOfflineErrorCode: Int

    /**
     * Only the AP channel starts a local server. It registers stopHttpServer as the native stop
     * listener so an external stop clears serverListener. UDP, TCP, BLE and LAN report
     * onStart(true, null) at once without starting anything. The config is stored for every
     * channel, and sendFiles reads it later.
     */
    @Synchronized
    fun startFileServer(
        config: FileTransferConfig,
        cmdChannel: CmdChannel,
        resultCallback: FileServerListener,
    ) {
        this.config = config
        L.i(
            logTag,
            "startFileServer: cmdChannel=$cmdChannel, ip=${config.remoteIpAddress}, " +
                "tcpPort=${config.tcpRemotePort}, udpRemote=${config.fileRemotePort}, " +
                "udpLocal=${config.fileLocalPort}",
        )
        when (cmdChannel) {
            CmdChannel.AP -> {
                // When the native layer stops the server, stopHttpServer runs and notifies the
                // listener through onStopped.
                ThingNetworkApi.setStopServerListener { stopHttpServer() }
                serverListener = resultCallback
                startServer(resultCallback)
            }
            // UDP and TCP create their own clients later in startUdpMode and startTcpMode.
            CmdChannel.UDP, CmdChannel.TCP -> {
                // UDP/TCP do not need a local file server
                resultCallback.onStart(true, null)
            }
            CmdChannel.BLE, CmdChannel.LAN -> {
                L.w(
                    logTag,
                    "startFileServer ignored: cmdChannel=$cmdChannel does not need local file server",
                )
                resultCallback.onStart(true, null)
            }
        }
    }

    /**
     * Sends or fetches a list of files on the given channel. It stores the device, base directory
     * and listener, and marks every fileId as pending for statistics. BLE uploads one file at a
     * time. UDP and TCP first start their mode and set up the queue in the start callback. AP
     * sends one file-info command over the UDP session, and the local HTTP server then carries the
     * data.
     */
    fun sendFiles(
        devId: String,
        reqType: ReqType,
        baseDir: File,
        files: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        transferMode: TransferMode,
        fileTransferListener: FileTransferListener,
    ) {
        currentDevId = devId
        this.baseDir = baseDir
        transferListener = fileTransferListener

        // Each fileId is added before any channel work, so onCompletion can gate its statistics
        // report on this set.
        files.forEach { model ->
            pendingFileIds.add(model.fileId)
        }

        when (cmdChannel) {
            CmdChannel.BLE -> {
                L.i(logTag, "send by BLE")
                sendBle(devId, baseDir, fileTransferListener, files)
            }
            CmdChannel.UDP -> {
                // Missing config fields become "" or 0, and the device's localKey comes from the
                // device cache.
                val udpConfig = UdpModeConfig(
                    localKey = getDeviceBean(devId)?.localKey ?: "",
                    remoteIp = config?.remoteIpAddress ?: "",
                    remotePort = config?.fileRemotePort ?: 0,
                    localPort = config?.fileLocalPort ?: 0,
                    fileDir = baseDir.absolutePath ?: "",
                    networkHandle = config?.networkHandle ?: 0L,
                )
                L.d(
                    logTag,
                    "localKey: , remoteIp: ${config?.remoteIpAddress}, remotePort: ${config?.fileRemotePort}, " +
                        "localPort: ${config?.fileLocalPort}, fileDir: ${baseDir.absolutePath}",
                )
                // Starting the mode is asynchronous. The listener below runs after startUdpMode's
                // coroutine has a result.
                startUdpMode(
                    devId,
                    udpConfig,
                    transferMode.value,
                    object : UdpModeListener {
                        override fun onStart(isStart: Boolean, message: String?) {
                            L.d(
                                logTag,
                                "UDP mode start: $isStart, message: $message",
                            )
                            if (isStart) {
                                L.i(logTag, "start UDP transfer $devId")
                                // Checks fileSizes2 for the device before starting. With no entry,
                                // the transfer ends with onFinish and no per-file events.
                                if (fileSizes2[devId] == null) {
                                    L.e(logTag, "device: $devId UDP is NULL, can not start")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                // An empty list finishes at once, after the mode has already
                                // started.
                                if (files.isEmpty()) {
                                    L.w(logTag, "UDP transfer requested with an empty file list for device $devId.")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                // Removing the device's finish flag before storing the listener
                                // and queue means the new transfer does not start with an old
                                // transfer's flag.
                                finishFlags.remove(devId)
                                listeners[devId] = fileTransferListener
                                // The queue holds a copy of the caller's list, so later changes to
                                // that list do not affect it.
                                fileQueues[devId] = ArrayDeque(files)
                                clearDeviceState(devId)
                            } else {
                                // A start failure is reported only through onFinish, with no
                                // per-file failure events.
                                L.e(logTag, "UDP mode failed to start. Aborting file transfer.")
                                fileTransferListener.onFinish(devId)
                            }
                        }

                        override fun onStopped() {
                            // For UDP mode
                            L.e(logTag, "UDP mode is stop")
                        }
                    },
                )
            }
            CmdChannel.TCP -> {
                // TCP uses tcpRemotePort. Like UDP, it falls back to "" and 0 for missing config.
                val tcpConfig = TcpModeConfig(
                    localKey = getDeviceBean(devId)?.localKey ?: "",
                    remoteIp = config?.remoteIpAddress ?: "",
                    remotePort = config?.tcpRemotePort ?: 0,
                    fileDir = baseDir.absolutePath ?: "",
                    networkHandle = config?.networkHandle ?: 0L,
                )
                L.d(
                    logTag,
                    "TCP localKey: , remoteIp: ${config?.remoteIpAddress}, tcpRemotePort: ${config?.tcpRemotePort}, " +
                        "fileDir: ${baseDir.absolutePath}",
                )
                startTcpMode(
                    devId,
                    tcpConfig,
                    transferMode.value,
                    object : UdpModeListener {
                        override fun onStart(isStart: Boolean, message: String?) {
                            L.d(
                                logTag,
                                "TCP mode start: $isStart, message: $message",
                            )
                            if (isStart) {
                                L.i(logTag, "start TCP transfer $devId")
                                // With no tcpClientIds entry for this device, the transfer ends with
                                // onFinish and no per-file events.
                                if (tcpClientIds[devId] == null) {
                                    L.e(logTag, "device: $devId TCP client is NULL, can not start")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                if (files.isEmpty()) {
                                    L.w(logTag, "TCP transfer requested with an empty file list for device $devId.")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                // Same setup order as UDP: clear the flag, store the listener,
                                // store a fresh queue, then removeTransfer for the device.
                                flagMap.remove(devId)
                                pendingListeners[devId] = fileTransferListener
                                fileQueues2[devId] = ArrayDeque(files)
                                removeTransfer(devId)
                            } else {
                                L.e(logTag, "TCP mode failed to start. Aborting file transfer.")
                                fileTransferListener.onFinish(devId)
                            }
                        }

                        override fun onStopped() {
                            L.e(logTag, "TCP mode is stop")
                        }
                    },
                )
            }
            // AP needs the server from startFileServer and a live UDP session.
            CmdChannel.AP -> {
                L.i(logTag, "send by AP")
                // If either is missing, the method returns without calling the listener.
                if (!httpServerReady || udpSessionId == -1L) return
                val command =
                    DeviceCommands.FileCommandBuilder.buildFileCommand(reqType, false, files)
                // Only the send result is logged, by onApFileInfoSent. Progress then comes through
                // httpListener.
                sendByUdp(command) { seq, errorCode -> onApFileInfoSent(seq, errorCode) }
            }
            else -> L.e(logTag, "unSupport: $cmdChannel")
        }
    }

    fun sendFiles(
        devId: String,
        reqType: ReqType,
        baseDir: File,
        files: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        fileTransferListener: FileTransferListener,
    ) {
        // Uses TransferMode.Normal, which matters only for the UDP and TCP channels.
        sendFiles(devId, reqType, baseDir, files, cmdChannel, TransferMode.Normal, fileTransferListener)
    }

    /**
     * Starts a BLE upload session for the listed files. An empty list finishes at once.
     */
    fun sendBle(
        devId: String,
        file: File?,
        listener: FileTransferListener?,
        fileInfos: List<FileInfoModel>,
    ) {

        if (fileInfos.isEmpty()) {
            L.w(logTag, "sendBLE: File list is empty for device $devId.")
            listener?.onFinish(devId)
            return
        }

        // The session holds a copy of fileInfos as its queue.
        val session = BleTransferSession(devId, file, listener, ArrayDeque(fileInfos))
        // Only one BLE session is tracked. A new call replaces activeSession, and the BLE path of
        // stopTransportFiles acts only on the current one.
        activeSession = session
        processNextBleFile(session)
    }

    /**
     * Moves a BLE session forward by one file. The checks run in order: paused finishes the
     * session, an empty queue finishes it, an offline device fails every remaining file and
     * finishes, and otherwise the head is taken and its file-info command is sent.
     * handleFileTransferError calls this again after a failure, so a failed file does not stop the
     * files after it.
     */
    fun processNextBleFile(session: BleTransferSession) {
        // The BLE path of stopTransportFiles sets the pause flag, so a stop request ends the
        // session here on the next step.
        if (session.isPaused) {
            // BLE transfer has been cancelled, do not send next file
            L.i(
                logTag,
                "sendBLE: BLE transfer cancelled for ${session.devId}, skip next file",
            )
            session.listener?.onFinish(session.devId)
            return
        }

        // onFinish is called exactly once per path, here or below.
        if (session.queue.isEmpty()) {
            L.i(logTag, "sendBLE: All files processed for ${session.devId}")
            session.listener?.onFinish(session.devId)
            return
        }

        // Ensure BLE channel is still online before processing next file
        val bleManager = getBleManager()
        // The online check runs only when a manager exists. With no manager, the next file is sent
        // without checking.
        if (bleManager != null && !bleManager.isBleLocalOnline(session.devId)) {
            // Mark remaining files as failure and stop transfer
            val remaining = session.queue.toList()
            // The queue is cleared before the events are sent, so anything that calls back into
            // processNextBleFile finds it empty.
            session.queue.clear()
            // Pausing the session makes any later processNextBleFile call on it return at the
            // first check.
            session.isPaused = true

            L.w(
                logTag,
                "sendBLE: device ${session.devId} BLE offline, abort ${remaining.size} remaining files",
            )

            // Each aborted file leaves pendingFileIds and gets one Failure event. Example: three
            // queued files give three events and then one onFinish.
            remaining.forEach { model ->
                pendingFileIds.remove(model.fileId)
                session.listener?.onFileTransfer(
                    session.devId,
                    FileStatusInfo().apply {
                        status = Status.Failure
                        fileId = model.fileId
                        fileSize = model.fileSize
                        reqType = ReqType.PUT
                        fileType = model.fileType
                        progress = 0
                        error = Error(
                            bleOfflineErrorCode,
                            "BLE channel offline, remaining files aborted",
                        )
                    },
                )
            }

            // One onFinish after all failure events.
            session.listener?.onFinish(session.devId)
            return
        }

        // The file leaves the queue before its command is sent, so a failure moves on to the next
        // file instead of retrying this one.
        val model = session.queue.removeFirst()
        L.i(logTag, "[processNextBleFile] devId:${session.devId}, fileId:${model.fileId}")
        sendFileInfoCommand(session, model)
    }

    /**
     * Builds a PUT file-info command for a single file with the BLE flag set, and writes it in a
     * coroutine. The method returns before the write happens.
     */
    fun sendFileInfoCommand(
        session: BleTransferSession,
        model: FileInfoModel,
    ) {
        val command =
            DeviceCommands.FileCommandBuilder.buildFileCommand(ReqType.PUT, true, listOf(model))
        // writeFileInfoCommand is suspending, so it runs in scope, off the caller's thread.
        scope.launch {
            writeFileInfoCommand(session, model, command)
        }
    }

    /**
     * Reports one BLE file as failed and continues with the session's next file. The Failure event
     * always carries error code 1 and the given text.
     */
    fun handleFileTransferError(
        session: BleTransferSession,
        model: FileInfoModel,
        error: String?,
    ) {
        L.e(
            logTag,
            "[handleFileTransferError] devId:${session.devId}, fileId: ${model.fileId}, error:$error",
        )
        session.listener?.onFileTransfer(
            session.devId,
            FileStatusInfo().apply {
                status = Status.Failure
                fileId = model.fileId
                fileSize = model.fileSize
                reqType = ReqType.PUT
                fileType = model.fileType
                this.error = Error(1, error)
            },
        )
        // Continuing here means the caller does not have to drive the queue after a failure.
        processNextBleFile(session)
    }

    /**
     * Looks the device up in the device plugin's cache. It returns null when the plugin is
     * missing; otherwise it returns whatever getDev gives for the id.
     */
    fun getDeviceBean(devId: String?): DeviceBean? {
        val devicePlugin =
            PluginManager.service(IThingDevicePlugin::class.java)
        return if (devicePlugin != null) devicePlugin.devListCacheManager.getDev(devId) else null
    }
    private val transferCounters = ConcurrentHashMap<String, Int>()

    private val transferFlags = ConcurrentHashMap<String, Boolean>()

    
    /**
     * Posts a "start" command of type 1 to the BLE data channel with the file path. The outcome
     * arrives on listener. A missing plugin calls onFail(-1, ...) and a missing manager calls
     * onFail(-2, ...), both synchronously.
     */
    fun bleFileUpload(
        devId: String,
        filePath: String,
        listener: DataCustomChannelSpeedListener,
    ) {
        val iThingBlePlugin = PluginManager.service(IThingBlePlugin::class.java)
        if (iThingBlePlugin != null) {
            val bleManager = iThingBlePlugin.getThingBleManager()
            bleManager?.let {
                // The channel takes a map. The same keys with "stop" and an empty path are used by
                // stopBleFileUpload.
                val map = mapOf(
                    "devId" to devId,
                    "command" to "start",
                    "type" to 1,
                    "filePath" to filePath
                )
                it.postDataChannel(map, listener);
                L.d(logTag, "[bleFileUpload] bleManager.postDataChannel start 0x12")
            } ?: run {
                L.e(logTag, "[bleFileUpload] bleManager is NULL")
                listener.onFail(-2, "bleManager is NULL")
            }
        } else {
            L.e(logTag, "[bleFileUpload] iThingBlePlugin is NULL")
            listener.onFail(-1, "iThingBlePlugin is NULL")
        }
    }

    /**
     * Sends a raw command over the AP/LAN UDP session. The result arrives through callback, and
     * the returned sequence number is only logged.
     */
    fun sendByUdp(bs: ByteArray, callback: SendUdpCallback) {
        // If the server is not ready, it first tries to start it with the last serverListener. The
        // payload is then sent with whatever udpSessionId holds after that attempt.
        if (!httpServerReady) {
            startServer(serverListener)
        }
        val seq = ThingNetworkApi.sendUdpPayload(udpSessionId, bs, callback)
        L.i(logTag, "sendByUdp: seq:$seq")
        
    }

    
    /**
     * Replaces the config used by startServer and sendFiles. Passing null makes the next
     * startServer return early.
     */
    fun setTransferConfig(config: FileTransferConfig?) {
        this.config = config
    }

    /**
     * 启动网络服务器并初始化底层连接。
     * @param listener 启动监听器。
     */
    fun startServer(listener: FileServerListener?) {
        // Starts the HTTP server and the UDP session in order. It needs a config and a base
        // directory, closes a running transport first, starts the server, opens the UDP session,
        // then binds the UDP socket to the chosen network. The listener hears success only when
        // the server start result is 0 or more.
        val config = this.config
        if (config == null) {
            L.e(logTag, "transferConfig is null")
            return
        }
        // The base directory becomes the native upload directory. Without one, the listener gets
        // onStart(false, "baseDir is null") and nothing starts.
        baseDir?.let {
            val uploadPath = it.absolutePath
            ThingNetworkApi.setUploadDir(uploadPath)
        }?: run {
            listener?.onStart(false, "baseDir is null")
            return
        }
        // Stays 0 if an exception happens before assignment, but the catch returns in that case,
        // so the check below always sees the server's real result.
        var result = 0L
        try {
            // close old server
            if (httpServerReady) {
                closeTransport()
            }
            
            // Uses the config's PSK key and id, HTTP port and server timeout. httpListener
            // receives per-file progress for transfers through this server.
            result = ThingNetworkApi.startServer(
                config.pskKey,
                config.pskId,
                config.httpPort,
                config.httpServerTimeout, 
                httpListener
            )
            // The UDP session uses the secure key as platform-default bytes. udpPackListener
            // receives the device's raw replies.
            udpSessionId = ThingNetworkApi.initUdpSession(
                config.localUdpPort, 
                config.udpSecureKey.toByteArray(), 
                config.remoteIpAddress, 
                config.remoteUdpPort, 
                udpPackListener
            )
            // The session's socket is bound to a network handle below, so traffic goes out on that
            // network.
            val udpSock = ThingNetworkApi.getUdpSock(udpSessionId)
            L.i(logTag, "udpSock: $udpSock")
            // Done on every start, before bindNetwork needs the binder.
            initNetworkBinder()
            // A positive handle from the config is used directly; otherwise it is looked up from
            // the remote address.
            val targetNetworkHandle = resolveNetworkHandle(config.remoteIpAddress, config.networkHandle)
            ThingNetworkBinder.getInstance().bindNetwork(targetNetworkHandle, udpSock)
            L.i(logTag, "init http server result : $result, udp sessionId : $udpSessionId")
        } catch (t: Throwable) {
            L.e(logTag, "init http server failed result : ${t.message}")
            listener?.onStart(false, "init http server failed: ${t.message}")
            return
        }
        // httpServerReady becomes true only here. sendByUdp, sendFiles, closeDeviceAp and the stop
        // and delete paths check it.
        if (result >= 0) {
            httpServerReady = true
            L.i(logTag, "init http server success")
            listener?.onStart(true, null)
            // The listener is kept only after success, so a failed start leaves the previous
            // listener in place.
            this.serverListener = listener
        } else {
            L.e(logTag, "init http server failed: $result")
            listener?.onStart(false, "init http server failed: $result")
        }
    }

    /**
     * Sends a delete command for the listed files. UDP and TCP send through their clients, BLE
     * sends in chunks, and every other channel sends over the AP/LAN UDP session. Each path fails
     * with 16014 when its transport is not ready. The device's result is handled asynchronously
     * through the registered callback or the send-result handlers.
     */
    fun deleteDeviceFile(
        devId: String,
        cmdChannel: CmdChannel,
        deleteInfoList: MutableList<FileInfoModel>,
        resultCallback: IThingResultCallback<MutableList<FileResponse>>
    ) {
       
        L.i(logTag, "deleteDeviceFile: devId:$devId, cmdChannel:$cmdChannel, deleteInfoList:$deleteInfoList") 

        // Set so that later BLE calls that rely on currentDevId target this device.
        currentDevId = devId
        
        // Only BLE asks the builder to convert; every other channel gets the same command without
        // conversion.
        val needConvert = cmdChannel == CmdChannel.BLE
        val fileDeleteCmd = DeviceCommands.buildDeleteFileCommand(needConvert, deleteInfoList)
        // Register the result callback before the command goes out
        uploadScope.launch {
            // Registration runs in a coroutine, so it can complete after the command has gone out
            // on the non-BLE paths.
            registerCallback(uploadCallbacks, bleLock, devId, resultCallback)
        }
        // The else branch covers AP and LAN.
        when (cmdChannel) {
            CmdChannel.UDP -> {
                val clientId = udpClients[devId]
                if (clientId == null) {
                    L.e(logTag, "deleteDeviceFile(UDP): udp client not found for $devId")
                    uploadScope.launch {
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    // The error is reported at once, while the callback is removed in a coroutine.
                    resultCallback.onError("16014", "UDP mode NOT start")
                    return
                }
                // The send result goes to onBatchUdpDeleteSent together with resultCallback.
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, fileDeleteCmd) { seq, status ->
                    onBatchUdpDeleteSent(devId, resultCallback, seq, status)
                }
            }
            CmdChannel.TCP -> {
                val clientId = tcpClientIds[devId]
                if (clientId == null) {
                    L.e(logTag, "deleteDeviceFile(TCP): tcp client not found for $devId")
                    uploadScope.launch {
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    resultCallback.onError("16014", "TCP mode NOT start")
                    return
                }
                // The send result goes to handleDeleteTcpResult, which can fail or finish the
                // request.
                ThingNetworkApi.tcpSendRawData(clientId, 3, fileDeleteCmd) { seq, status ->
                    handleDeleteTcpResult(devId, resultCallback, seq, status)
                }
            }
            CmdChannel.BLE -> {
                uploadScope.launch {
                    // Waits up to httpTimeout. A send timeout reports 16006 through
                    // dispatchCallback's timeout flag; any other failure reports 16012.
                    sendFileChunk(devId, fileDeleteCmd, httpTimeout).onFailure { e ->
                        dispatchCallback(
                            devId,
                            "16012",
                            "16006",
                            bleLock,
                            uploadCallbacks,
                            resultCallback,
                            e is IOException && e.message == "BLE send timeout"
                        )
                    }
                }
            }
            else -> {
                // AP and LAN need the local server's UDP session.
                if (!httpServerReady) {
                    L.w(logTag, "http server not init")
                    uploadScope.launch {
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    resultCallback.onError("16014", "Not init server")
                    return
                }
                // The send result goes to onDeleteFileCmdSent.
                sendByUdp(fileDeleteCmd) { seq, status ->
                    onDeleteFileCmdSent(resultCallback, devId, seq, status)
                }
            }
        }
    }
    /**
     * In milliseconds.
     */
    private val chunkTimeout = 10_000L
    /**
     * The same 10000 ms is the BLE send timeout in queryDeviceAbilities and the wait before
     * stopping UDP or TCP mode in closeDeviceAp.
     */
    private val apTimeoutMs = chunkTimeout

    /**
     * Sends the AP close command and ends the transfer mode. On UDP and TCP the caller hears
     * success at once and the mode stops 10 s later; without a client the mode stops immediately
     * and success is still reported. BLE is refused with 16012. AP and LAN stop UDP mode, need the
     * server, and send over the UDP session.
     */
    fun closeDeviceAp(
        devId: String,
        cmdChannel: CmdChannel,
        resultCallback: IThingResultCallback<APInfo>
    ) {
        currentDevId = devId
        L.i(logTag, "closeDeviceAp: devId:$devId, cmdChannel:$cmdChannel")
        if (cmdChannel == CmdChannel.UDP) {
            val clientId = udpClients[devId]
            if (clientId != null) {
                val finishCmd = FileCommandBuilder.build(false)
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, finishCmd) { seq, errorCode ->
                    L.i(logTag, "closeDeviceAp(UDP) sent: seq=$seq errorCode=$errorCode")
                }
                // The 10 s delay gives the close command time to go out and be answered before the
                // client is destroyed.
                scope.launch {
                    delay(apTimeoutMs)
                    stopUdpMode(devId)
                }
            } else {
                L.w(logTag, "closeDeviceAp(UDP): udp client not found for $devId")
                stopUdpMode(devId)
            }
            // The APInfo is built here, not taken from the device. Any later 0x11 ack reaches
            // handleWifiConfigResponse with no callback waiting.
            resultCallback.onSuccess(APInfo(true, "", 1))
            return
        }
        // The TCP branch mirrors UDP, with destroyTcpClient behind stopTcpMode.
        if (cmdChannel == CmdChannel.TCP) {
            val clientId = tcpClientIds[devId]
            if (clientId != null) {
                val finishCmd = FileCommandBuilder.build(false)
                ThingNetworkApi.tcpSendRawData(clientId, 3, finishCmd) { seq, errorCode ->
                    L.i(logTag, "closeDeviceAp(TCP) 0x11 sent: seq=$seq errorCode=$errorCode")
                }
                scope.launch {
                    delay(apTimeoutMs)
                    stopTcpMode(devId)
                }
            } else {
                L.w(logTag, "closeDeviceAp(TCP): tcp client not found for $devId")
                stopTcpMode(devId)
            }
            resultCallback.onSuccess(APInfo(true, "", 1))
            return
        }
        // BLE cannot close the AP; the request fails and nothing is sent.
        if (cmdChannel == CmdChannel.BLE) {
            L.e(logTag, "closeTransport: NOT SUPPORT")
            resultCallback.onError("16012", "NOT SUPPORT")
            return
        }
        // Built before UDP mode is stopped, and sent only if the server check passes.
        val finishCmd = FileCommandBuilder.build(false)
        // Stop any running UDP mode when closing the AP channel
        stopUdpMode(devId)
        L.i(logTag, "closeDeviceAp: stop UDP mode for device $devId")
        // UDP mode has already been stopped when this check fails, so a failed close still ends a
        // running UDP mode.
        if (!httpServerReady) {
            L.w(logTag, "http server not init")
            resultCallback.onError("16014", "Not init server")
            return
        }
        // The send result is only logged; the success below does not wait for it.
        this.sendByUdp(finishCmd) { seq, errorCode ->
            L.i(logTag, "closeDeviceAp send: seq=$seq errorCode=$errorCode")
        }
        resultCallback.onSuccess(APInfo(true, "", 1))
    }

    /**
     * Creates the UDP client for a device under transferMutex in a coroutine, so the caller gets
     * the outcome only through listener. A running mode is refused with 16010, and an existing
     * client for the device is destroyed first. On success the client is bound to the network, its
     * raw-data callback is wired, it is stored and the mode becomes UDP. Results are posted to the
     * main dispatcher.
     */
    @Synchronized
    private fun startUdpMode(
        devId: String,
        udpConfig: UdpModeConfig,
        transferMode: Int,
        listener: UdpModeListener
    ) {
        L.i(logTag, "start open $devId UDP mode, config: $udpConfig, mode: $transferMode")
        // @Synchronized covers only the launch; the real work runs later in scope.
        scope.launch {
            // The same mutex as stopUdpMode and stopTcpMode, so a start and a stop never overlap.
            transferMutex.withLock {
                // Guard: allow only one active transfer mode at a time
                val current = activeTransferMode
                // Any mode other than NONE refuses the start.
                if (current != ActiveTransferMode.NONE) {
                    L.e(logTag, "start UDP mode error, $activeTransferMode is running")
                    // Listener calls go to the main dispatcher, so the listener does not run on
                    // the IO thread that holds the mutex.
                    launch(Dispatchers.Main) {
                        listener.listener.onError("16010", "transfer mode is running")
                    }
                    // The labelled return leaves withLock, and the mutex is released.
                    return@withLock
                }
                // If a UDP client already exists for this device, destroy it first
                if (udpClients.containsKey(devId)) {
                    L.w(logTag, "device $devId client is exists, destroy old client first")
                    val oldClient = udpClients[devId]!!
                    ThingNetworkApi.destroyClient(oldClient)
                    udpClients.remove(devId)
                }

                // Mark transfer mode engaged
                transferModes[devId] = transferMode

                // File and upload directories are both set to the config's directory before the
                // client exists.
                ThingNetworkApi.setUdpFileDir(udpConfig.fileDir)
                ThingNetworkApi.setUploadDir(udpConfig.fileDir)
                // The AES key goes to the native client as UTF-8 bytes.
                val aesKey: ByteArray = udpConfig.aesKey.toByteArray(Charsets.UTF_8)
                // udpClientCallbackBridge installs udpPackListener on the client.
                val res = ThingNetworkApi.createClient(
                    aesKey,
                    udpConfig.localUdpPort,
                    udpConfig.remoteIpAddress,
                    udpConfig.remoteUdpPort,
                    udpConfig.fileDir,
                    udpClientCallbackBridge,
                    30
                )

                // Only a positive result is a client id; zero or a negative value is treated as an
                // error code.
                if (res > 0) {
                    L.i(logTag, "$devId create client success: $res")
                    // A negative socket skips network binding, but the client is still stored and
                    // the mode still becomes UDP.
                    val sock = ThingNetworkApi.getBatchUdpSock(res)
                    if (sock >= 0) {
                        // runPendingFlush runs before the socket is bound.
                        runPendingFlush()
                        val networkHandle = getFileOffset(
                            udpConfig.remoteIpAddress,
                            udpConfig.networkHandle
                        )
                        ThingNetworkBinder.getInstance().bindNetwork(networkHandle, sock)
                        L.i(logTag, "$devId bindNetwork batchUdp fd=$sock handle=$networkHandle (business=${udpConfig.networkHandle})")
                    } else {
                        L.w(logTag, "$devId getBatchUdpSock returned -1, skip bindNetwork")
                    }
                    // Device replies on this client reach udpPackListener and then
                    // dispatchReceivedPacket.
                    ThingNetworkApi.batchUdpSetRawDataCallback(res, udpPackListener)
                    // Stored only after creation succeeds, so a failed start leaves no client
                    // entry.
                    udpClients[devId] = res
                    // Set last on the success path. The failure branch below resets it to NONE.
                    activeTransferMode = ActiveTransferMode.UDP
                    launch(Dispatchers.Main) {
                        listener.listener.onSuccess()
                    }
                } else {
                    L.e(logTag, "$devId create client error: $res")
                    // Clear mode if client creation failed
                    activeTransferMode = ActiveTransferMode.NONE
                    launch(Dispatchers.Main) {
                        listener.listener.onError("16010", "Create client error, resultCode: $res")
                    }
                }
            }
        }
    }
    /** 文件信息映射 */
    private val fileInfos: MutableMap<String, FileInfoModel>

    /**
     * A Mutex field. Its use does not appear in this class.
     */
    private val taskLock: Mutex

    // ==================== TCP Mode ====================

    /**
     * 为设备创建 TCP 客户端，绑定网络后发起连接，结果通过 [listener] 回报。
     */
    @Synchronized
    fun startTcpMode(
        devId: String,
        tcpConfig: TcpModeConfig,
        transferMode: Int,
        listener: UdpModeListener,
    ) {
        // Creates and connects the TCP client in a coroutine under apLock, so the caller gets the
        // outcome only through listener callbacks. Each failure (client creation, socket, connect)
        // destroys anything it created, resets the mode to NONE and calls its own listener method.
        L.i(logTag, "start open $devId TCP mode, config: $tcpConfig, mode: $transferMode")
        // @Synchronized covers only the launch.
        scope.launch {
            // 互斥 critical section：同一时刻只允许一种传输模式运行
            apLock.withLock {
            // A running mode of any kind refuses the start with onTcpModeBusy.
            if (this@FileTransferImpl.transferMode != ActiveTransferMode.NONE) {
                L.e(logTag, "start TCP mode error, ${this@FileTransferImpl.transferMode} is running")
                launch(Dispatchers.Main) {
                    listener.onTcpModeBusy()
                }
                // withLock is inline and unlocks in a finally block, so returning from the launch
                // here still releases apLock.
                return@launch
            }
            // 重复启动：先销毁旧 client
            if (tcpClientIds.containsKey(devId)) {
                L.w(logTag, "device $devId tcp client exists, destroy old client first")
                val oldCId = tcpClientIds[devId]!!
                ThingNetworkApi.destroyTcpClient(oldCId)
                tcpClientIds.remove(devId)
            }
            // The requested mode is recorded before creation and stays recorded if creation fails.
            deviceTransferModes[devId] = transferMode
            // 设置文件存储目录路径
            ThingNetworkApi.setUdpFileDir(tcpConfig.fileDir)
            // 设置文件上传目录路径
            ThingNetworkApi.setUploadDir(tcpConfig.fileDir)
            // 创建 TCP 客户端
            val cId = ThingNetworkApi.createTcpClient(
                tcpConfig.aesKey.toByteArray(Charsets.UTF_8),
                tcpConfig.remoteIpAddress,
                tcpConfig.remotePort,
                tcpConfig.fileDir,
                udpClientCallbackBridge,
                30,
            )
            // Only a positive cId counts as success.
            when {
                cId > 0 -> {
                    L.i(logTag, "$devId create tcp client success: $cId")
                    // 提取 socket fd 并通过 ThingNetworkBinder 绑定到网络
                    val sock = ThingNetworkApi.getTcpSock(cId)
                    // Without a socket, the client cannot be bound to a network, so it is
                    // destroyed.
                    if (sock < 0) {
                        L.e(logTag, "$devId getTcpSock failed")
                        ThingNetworkApi.destroyTcpClient(cId)
                        this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                        launch(Dispatchers.Main) {
                            listener.onTcpSockFailed()
                        }
                    } else {
                        // runPendingFlush runs before binding, as on the UDP path.
                        runPendingFlush()
                        // 解析 network handle 后再绑定
                        val resolvedHandle = resolveNetworkHandle(tcpConfig.remoteIpAddress, tcpConfig.networkHandle)
                        // The socket is bound before tcpStartConnect, so the connection is made on
                        // the chosen network.
                        ThingNetworkBinder.getInstance().bindNetwork(
                            resolvedHandle,
                            sock
                        )
                        L.i(logTag, "$devId bindNetwork tcp fd=$sock handle=$resolvedHandle (business=${tcpConfig.networkHandle})")
                        // rc 0 means the connect started; any other value destroys the client.
                        val rc = ThingNetworkApi.tcpStartConnect(cId)
                        if (rc != 0) {
                            L.e(logTag, "$devId tcpStartConnect failed rc=$rc")
                            ThingNetworkApi.destroyTcpClient(cId)
                            this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                            launch(Dispatchers.Main) {
                                listener.onTcpConnectFailed(rc)
                            }
                        } else {
                            // The client is stored and the mode becomes TCP only when rc is 0. On
                            // every failure path, tcpClientIds has no entry for devId.
                            ThingNetworkApi.tcpSetRawDataCallback(cId,udpPackListener)
                            tcpClientIds[devId] = cId
                            this@FileTransferImpl.transferMode = ActiveTransferMode.TCP
                            launch(Dispatchers.Main) {
                                listener.onTcpModeStarted()
                            }
                        }
                    }
                }
                else -> {
                    // cId is 0 or negative here and is passed to onTcpCreateFailed unchanged.
                    L.e(logTag, "$devId create tcp client error: $cId")
                    this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                    launch(Dispatchers.Main) {
                        listener.onTcpCreateFailed(cId)
                    }
                }
            }
            }
        }
    }

    /**
     * Resolve the network handle. Use the caller-provided value when it is positive; otherwise
     * look it up from the remote address.
     */
    private fun resolveNetworkHandle(remoteIpAddress: String?, callerHandle: Long): Long {
        // Example: a handle of 0 or -1 falls through to the lookup; 5 is returned as it is.
        if (callerHandle > 0L) return callerHandle
        // A null address is looked up as an empty string.
        return NetworkHandleResolver.resolveHandle(ThingSmartSdk.getApplication(), remoteIpAddress ?: "")
    }
    private var isServerRunning: Boolean = false

    private val dataTimeout = 6000L

    private val completeTimeout = 10000L

    private val ackTimeoutMillis = 6000L // 6s

    private val maxRetries = 16016

    /**
     * Native per-file callbacks for UDP and TCP clients. Each event finds its device through
     * fileDevIds and drops the event when there is no entry. Listener calls are posted in
     * coroutines on Dispatchers.IO, so they do not run on the native callback thread.
     */
    private val udpCallbackBridge = object : ClientFileTransferCallback {
        override fun onStart(fileId: String?, fileSize: Long) {
            // A null fileId is dropped before anything is recorded.
            if (fileId == null) return
            L.i(logTag, "Client callback onStart: fileId=$fileId, fileSize=$fileSize")

            // 更新最后活动时间
            lastActiveTimes[fileId] = System.currentTimeMillis()
            // The start time is stored before this check, so a file without a device entry still
            // gets a lastActiveTimes entry.
            val devId = fileDevIds[fileId] ?: return
            val listener = getTransferListener(fileId, devId)

            // 记录文件大小
            fileSizes[fileId] = fileSize
            // The size stored above is reused by onProgress and onCompletion, which do not get it
            // from the native layer.
            scope.launch(Dispatchers.IO) {
                listener?.onStart(devId, fileId, fileSize)
            }
        }

        // The fractional progress is passed to the listener as it is; only the log uses whole
        // numbers.
        override fun onProgress(fileId: String, progress: Float, speed: Float) {
            val devId = fileDevIds[fileId] ?: return
            val listener = getTransferListener(fileId, devId)

            // The size is 0 when onStart never arrived for this file.
            val fileSize = fileSizes[fileId] ?: 0L
            // toInt truncates toward zero. Example: 42.9 becomes 42.
            val progressInt = progress.toInt()
            val speedInt = speed.toInt()

            L.i(logTag, "Client callback onProgress: fileId=$fileId, progress=${progressInt}%, speed=${speedInt} KB/s")

            // The speed goes to the listener as a whole number.
            scope.launch(Dispatchers.IO) {
                listener?.onProgress(devId, fileId, fileSize, progress, speedInt)
            }
        }

        // Ends one file. It reports statistics once if the file is still pending, notifies the
        // listener, removes the file's entries, then decides whether to clean up the device's UDP
        // resources from the file's counter value.
        override fun onCompletion(
            fileId: String,
            success: Boolean,
            message: String,
            code: Int,
        ) {
            L.i(logTag, "Client callback onCompletion: fileId=$fileId, success=$success, msg=$message, code=$code")

            val devId = fileDevIds[fileId] ?: return
            val listener = getTransferListener(fileId, devId)
            val fileSize = fileSizes[fileId] ?: 0L

            // Only the success flag decides the status; code and message are passed on as they
            // are.
            val status = if (success) Status.Success else Status.Failure

            // remove() returns true only once per id, and only if stopTransportFiles or the BLE
            // abort has not already removed it, so a stopped file is never reported.
            if (pendingFileIds.remove(fileId)) {
                // 获取开始时间
                val startTime = lastActiveTimes[fileId]
                // counters is read here, not removed yet; the removal below also returns the value
                // for the cleanup decision.
                val partCount = counters[fileId]
                // Both values are needed: without a start time or counter, the cost cannot be
                // computed and the report is skipped with a warning.
                if (startTime != null && partCount!=null) {
                    // Milliseconds become fractional seconds. Example: 4200 ms gives 4.2.
                    val costTime = (System.currentTimeMillis() - startTime) / 1000.0
                    if (success) {
                        FileTransferStatHelper.reportSuccess(devId,getDeviceBean(devId)?.productId?:"",fileId,partCount,fileSize,costTime)
                    } else {
                        val msg = "CODE: $code, MSG: $message"
                        FileTransferStatHelper.reportFailure(devId,getDeviceBean(devId)?.productId?:"",fileId,partCount,fileSize,costTime,msg
                        )
                    }
                }else{
                    // Only logged. The listener is still told about the completion below.
                    L.w(logTag,"Lost buried data, unable to report, fileId: $fileId")
                }
            }
            // The listener is notified before the maps are cleared, but the call runs in a
            // coroutine, so it may run after the clearing.
            scope.launch(Dispatchers.IO) {
                listener?.onCompletion(devId, fileId, status, fileSize, success, message, code)
            }

            // After this removal, any later native event for the file finds no device and is
            // dropped.
            fileDevIds.remove(fileId)
            fileSizes.remove(fileId)
            // Example: a counter of 1 leads to cleanUpUdp for the device; 2, 3 or a missing
            // counter keeps the resources.
            val partCount = counters.remove(fileId)
            lastActiveTimes.remove(fileId)

            // cleanUpUdp runs in a coroutine, so this callback returns without waiting for it.
            scope.launch {
                // A null partCount fails the check and keeps the resources.
                if (partCount != null && partCount <= 1) {
                    L.i(logTag, "Release of UDP resources, total transmission: $partCount")
                    cleanUpUdp(devId)
                } else {
                    L.i(logTag, "Retain UDP resources, total transmission: $partCount")
                }
            }
        }
    }
    private val errorCounters = ConcurrentHashMap<String, Int>()

    private val tcpTimeout: Long

    private val udpTimeout: Long

    private val packetTimeout: Long

    private val httpTimeout: Long

    private val connectTimeout: Long

    private val label: String

    private val udpLock: Mutex

    private val tcpLock: Mutex

    private val httpLock: Mutex

    private val sessionLock: Mutex

    /**
     * Notifies and clears the server listener when the native server stops. startFileServer
     * registers it for the AP channel.
     */
    private fun stopHttpServer() {
        L.i(logTag, "http server stop")
        serverListener?.onStopped()
        serverListener = null
    }

    // Transfer session of one device: target file, listener and its queue of files.
    class FileTransferTask(
        val devId: String,
        val file: File?,
        val listener: FileTransferListener?,
        val queue: ArrayDeque<FileInfoModel>
    ) {
        @Volatile
        var state: Int = 0

        @Volatile
        var paused: Boolean = false
    }












    /**
     * Helpers that work on an instance passed in or used as the receiver.
     */
    companion object {
        @JvmStatic
        fun onTransferUpdate(reqId: Long, progress: Int) {
            // Progress updates are ignored.
        }
    
        /**
         * Runs closeDeviceApTask on the instance's coroutineScope with the IO dispatcher, so the
         * caller does not wait for it.
         */
        fun closeDeviceAp2(fileTransferImpl: FileTransferImpl, clientId: Long, code: Int) {
            fileTransferImpl.coroutineScope.launch(Dispatchers.IO) {
                closeDeviceApTask(fileTransferImpl, clientId, code)
            }
        }

        /**
         * Looks up the Network object for a native handle through the application context. It may
         * return null when the lookup finds none.
         */
        private fun findNetwork(handle: Long): Network? {
            return ThingNetworkBinder.findNetworkByHandle(
                ThingSmartSdk.getApplication(),
                handle
            )
        }

        /**
         * Handles the send result of the AP/LAN stop command. Zero arms a 6000 ms ack guard on
         * cancelCallbacks that fails with 16006 if no 0x15 ack cancels it first. Any other value
         * runs the fallback stop in a coroutine and reports 16012 at once.
         */
        private fun FileTransferImpl.onStopTransportResult(
            resultCallback: IThingResultCallback<*>,
            devId: String,
            seq: Long,
            errorCode: Int
        ) {
            if (errorCode == 0) {
                L.i(logTag, "send stopTransportFiles success: seq:$seq")
                // ackTimeoutMillis is 6000 ms. The guard job is stored per device, so the 0x15
                // reply cancels it.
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
                // The fallback runs in a coroutine, so the error below reaches the caller first.
                scope.launch { stopTransportFilesFallback(devId) }
                resultCallback.onError("16012", "errorCode: $errorCode")
            }
        }

        /**
         * Logs the TCP send result of a 0x15 command; it does not change any state.
         */
        fun logTcpSent(impl: FileTransferImpl, devId: String, seq: Long, errorCode: Int) {
            L.i(impl.logTag, "$devId 0x15 sent via tcp: seq=$seq errorCode=$errorCode")
        }

        /**
         * Logs only.
         */
        fun logCloseDeviceApSent(impl: FileTransferImpl, seq: Long, errorCode: Int) {
            L.i(impl.logTag, "closeDeviceAp(UDP) 0x11 sent: seq=$seq errorCode=$errorCode")
        }
}

    // Whether the local file server has been started.
    private var httpServerReady = false

    // UDP session handle, -1 when no session exists.
    private var udpSessionId: Long = -1L

    /**
     * Guards capabilityCallbacks: queryDeviceAbilities stores into it and
     * handleDeviceCapabilityResponse takes from it under this lock. startTcpMode also holds it
     * during its start.
     */
    private val apLock = Mutex()
    private val fileListLock = Mutex()
    private val apInfoLock = Mutex()
    private val cacheMutex = Mutex()

    /**
     * Each callback map is a plain HashMap and is used together with a Mutex: capabilityCallbacks
     * with apLock, fileListCallbacks with fileListLock, apInfoCallbacks with apInfoLock,
     * deleteCallbacks with bleLock and cancelCallbacks with ackMutex.
     */
    private val capabilityCallbacks: MutableMap<String, IThingResultCallback<DeviceCapabilities>> = HashMap()
    private val fileListCallbacks: MutableMap<String, IThingResultCallback<List<FileInfoModel>>> = HashMap()
    private val apInfoCallbacks: MutableMap<String, IThingResultCallback<APInfo>> = HashMap()
    /**
     * waitForFileReadyResponse stores into it under httpLock; handleTransferReadyResponse takes
     * from it under cacheMutex.
     */
    private val responseCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()
    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()

    /**
     * stopTransportFiles stores into it on AP/LAN; handleCancelTransferResponse and the ack guard
     * from onStopTransportResult take from it.
     */
    private val cancelCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()
    /**
     * SupervisorJob means a failing child coroutine does not cancel its siblings or the scope.
     * Dispatchers.IO runs the blocking native calls off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * One job per device: a send timer from publishTransparentDataAsync or an ack guard.
     * cancelTimeoutJob stops it when a reply arrives.
     */
    private val jobs: MutableMap<String, Job> = ConcurrentHashMap()

    /**
     * Per-device timestamps in milliseconds.
     */
    private val deviceTimestamps = ConcurrentHashMap<String, Long>()

    /**
     * A client id is stored only after startUdpMode succeeds. stopUdpMode removes it, and the UDP
     * paths of sendFiles, stopTransportFiles, deleteDeviceFile and closeDeviceAp look it up.
     */
    private val udpClients = ConcurrentHashMap<String, Long>()
    /**
     * UDP listener per device, used by findListener for files whose type is not 3.
     */
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    /**
     * Per-device UDP queue read by processNextUdpFile. The UDP stop path clears it and fails the
     * files in it.
     */
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    /**
     * Passed to createClient and createTcpClient, so every native client sends raw data to
     * udpPackListener.
     */
    val udpClientCallbackBridge = object : UdpClientCallbackBridge {
        override fun setCallback(client: IThingUdpClient) {
            client.setCallback(udpPackListener)
        }
    }
    /**
     * Per-device mode written by startUdpMode and read by processNextUdpFile, with 0 when no entry
     * exists.
     */
    private val transferModes = ConcurrentHashMap<String, Int>()

    /**
     * Set only after tcpStartConnect returns 0 and removed by stopTcpMode, so every TCP path
     * treats a missing entry as "TCP mode not started".
     */
    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    private val tcpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    /**
     * File name to model map built from the latest 0x02 list. httpListener needs an entry to
     * report anything for a file.
     */
    private val activeFileInfos: MutableMap<String, FileInfoModel> = HashMap()

    /**
     * Receives raw replies from the AP/LAN UDP session and from every UDP or TCP client. Non-null
     * data is handled in a coroutine on Dispatchers.IO, so the native thread is not blocked.
     */
    private val udpPackListener = object : UdpPackListener {
        override fun onDataReceived(
            seq: Long,
            type: Int,
            data: ByteArray?,
            fromIp: String?,
            fromPort: Int,
        ) {
            // The array is logged by reference, not by content.
            L.d(logTag, "onDataReceived: seq:${seq}, type:$type, data:$data, fromIp:$fromIp, fromPort:$fromPort")
            // A null payload is logged and dropped, with no error passed on.
            if (data == null) {
                L.e(logTag, "onDataReceived: data is null")
                return
            }

            scope.launch(Dispatchers.IO) {
                handleUdpData(data)
            }
        }

        // Session errors are only logged; waiting callbacks are left to their timeout jobs.
        override fun onError(seq: Long, errorCode: Int, message: String?) {
            L.w(logTag, " udp session error: seq:${seq}, errorCode:$errorCode, message:$message")
        }

    }
    /**
     * Turns the local HTTP server's per-file callbacks into FileStatusInfo events. lastBytes,
     * totalSize, maxProgress and reqType are single fields that onStart resets, so they describe
     * the file most recently started. Events are sent only for names present in activeFileInfos.
     */
    private val httpListener = object : ProgressCallback {
        // Byte count from the previous progress callback, used to compute the per-callback speed.
        var lastBytes: Long = 0
        var totalSize: Long = 0
        var maxProgress: Int = 0
        var reqType: ReqType = ReqType.PUT
        // type 0 means GET and any other value means PUT. The value is kept for the progress and
        // end events of the same file.
        override fun onStart(type: Int, fileName: String?, fileSize: Long) {
            // The type is recorded before the null checks, so it changes even for a file whose
            // event is dropped.
            reqType = if (type == 0) ReqType.GET else ReqType.PUT
            L.i(logTag, "onStart: reqType:$type, fileName:$fileName")
            if (null == fileName) {
                L.e(logTag, "onStart: fileName is null")
                return
            }
            // Files missing from the latest 0x02 list produce no event.
            val fileInfoModel = activeFileInfos[fileName]
            if (null == fileInfoModel) {
                L.e(logTag, "onStart: fileInfoModel is null")
                return
            }
            // Per-file counters are reset only after the model is found.
            lastBytes = 0
            totalSize = fileSize
            maxProgress = 0
            val status = FileStatusInfo()
            status.fileId = fileInfoModel.fileId
            status.fileType = fileInfoModel.fileType
            status.filePath = fileName
            status.fileSize = fileSize.toInt()
            status.reqType = reqType
            status.status = Status.Begin

            listener?.onFileTransfer(devId, status)
        }

        // Reports a Working event with the byte counts and the speed since the last callback.
        override fun onProgress(
            fileName: String?,
            progress: Int,
            currentBytes: Long,
            totalBytes: Long
        ) {
            L.d(logTag, "onProgress: fileName:$fileName, progress:$progress")

            val fileInfoModel = activeFileInfos[fileName]
            if (null == fileInfoModel) {
                L.e(logTag, "onStart: fileInfoModel is null")
                return
            }
            // Speed here is bytes since the previous callback, not a rate over time. Example:
            // lastBytes 1000 and currentBytes 4000 give 3000.
            var speed = 0
            // A negative count gives a speed of 0, but lastBytes still takes the negative value.
            if (currentBytes >= 0) {
                speed = (currentBytes - lastBytes).toInt()
            }
            // Updated before the event is built, so the next callback measures from this one.
            lastBytes = currentBytes
            // Keeps the highest progress seen, so a failed transfer reports how far it got even if
            // progress went back down.
            maxProgress = maxOf(maxProgress, progress)
            val status = FileStatusInfo()
            status.reqType = reqType
            status.status = Status.Working
            status.fileSize = totalBytes.toInt()
            status.currentSize = currentBytes.toInt()
            status.progress = progress
            status.fileId = fileInfoModel.fileId
            status.fileType = fileInfoModel.fileType
            status.speed = speed
            // Example: baseDir "/d" and name "a.bin" give "/d/a.bin"; with no baseDir the bare
            // name is reported.
            status.filePath = if (null == baseDir) fileName else baseDir?.absolutePath + File.separator + fileName

            listener?.onFileTransfer(devId, status)
        }

        // Ends one file: status 0 is success, anything else is failure.
        override fun onEnd(
            type: Int,
            fileName: String?,
            status: Int
        ) {
            L.i(logTag, "onEnd: reqType:${type}, fileName:$fileName, status:$status")

            if (null == fileName) {
                L.e(logTag, "onStart: fileName is null")
                return
            }
            val fileInfoModel = activeFileInfos[fileName]
            if (null == fileInfoModel) {
                L.e(logTag, "onStart: fileInfoModel is null")
                return
            }

            val statusInfo = FileStatusInfo()
            statusInfo.fileId = fileInfoModel.fileId
            statusInfo.fileType = fileInfoModel.fileType
            statusInfo.reqType = reqType
            // Only 0 counts as success.
            statusInfo.status = if (status == 0) Status.Success else Status.Failure
            statusInfo.filePath = fileName
            statusInfo.fileSize = totalSize.toInt()
            // Success reports 100% and the full size. Failure reports the highest progress and the
            // last byte count seen.
            if (status == 0) {
                statusInfo.progress = 100
                statusInfo.currentSize = totalSize.toInt()
            } else {
                statusInfo.progress = maxProgress
                statusInfo.currentSize = lastBytes.toInt()
            }
            listener?.onFileTransfer(devId,statusInfo)
        }
    }
    /**
     * TCP mode per device, read by processNextTcpFile with 0 as the default.
     */
    private val pendingCounts = ConcurrentHashMap<String, Int>()
    /**
     * Guards cancelCallbacks, for the stop registration and for the 0x15 handler.
     */
    private val ackMutex = Mutex()
    /**
     * TCP cancel flag per device, set by stopTransportFiles and read by processNextTcpFile.
     */
    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    /**
     * UDP cancel flag per device, set by stopTransportFiles and read by processNextUdpFile.
     */
    private val cancelledByDevice = ConcurrentHashMap<String, Boolean>()
    /**
     * fileId to devId, written when a download starts. The native callbacks need it to find the
     * device, and onCompletion removes the entry.
     */
    private val fileDevIds = ConcurrentHashMap<String, String>()
    /**
     * fileId to size from the native onStart, removed on completion or by the UDP and TCP stops.
     */
    private val fileSizes = ConcurrentHashMap<String, Long>()
    /**
     * Keyed by fileId: 2 for Reliable mode, 1 otherwise, written by processNextUdpFile.
     */
    private val errorCountByDevice = ConcurrentHashMap<String, Int>()
    private val transferLock = Mutex()

    private val bleLock = Mutex()
    @Volatile
    private var activeSession: BleTransferSession? = null

    /**
     * NONE means no mode is running. The start paths refuse while any other value is set.
     */
    private enum class ActiveTransferMode { NONE, AP, UDP, TCP }
    /**
     * startTcpMode sets and checks this field; the stops reset it only if it matches their own
     * mode.
     */
    private var transferMode: ActiveTransferMode = ActiveTransferMode.NONE

    /**
     * Closes whatever AP/LAN transport is open. Each part runs only if it is active, so calling it
     * twice is harmless; the second call only logs a warning.
     */
    private fun closeTransport() {
        // -1 means no session, and it is reset to -1 after the session is destroyed.
        if (udpSessionId == -1L) {
            L.w(logTag, "closeTransport: udp session not init")
        } else {
            ThingNetworkApi.destroyUdpSession(udpSessionId)
            udpSessionId = -1
        }

        // The flag is cleared so sendByUdp starts the server again the next time it is needed.
        if (httpServerReady) {
            ThingNetworkApi.stopServer()
            httpServerReady = false
        }
        L.i(logTag, "stop file server.")
    }

    /**
     * Handles a 0x10 reply. as? turns a payload of another type into null, which is passed through
     * onSuccess instead of being reported as an error.
     */
    private suspend fun handleDeviceCapabilityResponse(devId: String, response: Any?) {
        val capability = response as? DeviceCapabilities

        L.i(logTag, "Handling device capability response for device $devId: $capability")

        // The callback is taken out of the map, so a second 0x10 reply for the device finds
        // nothing.
        val callback = removeCallback(capabilityCallbacks, apLock, devId)
        callback?.onSuccess(capability)
    }

    /**
     * Handles a 0x11 reply the same way: a payload of another type reaches onSuccess as null.
     */
    private suspend fun handleWifiConfigResponse(devId: String, response: Any?) {
        val apInfo = response as? APInfo

        L.i(logTag, "Handling Wi-Fi config response for device $devId: $apInfo")

        // A missing callback is expected. For example, closeDeviceAp answers its caller without
        // registering one, so the device's later ack is only logged.
        val callback = removeCallback(apInfoCallbacks, apInfoLock, devId)
        if (callback != null) {
            callback.onSuccess(apInfo)
        } else {
            L.i(logTag, "[fire-and-forget] 0x11 close AP ack from $devId: $apInfo (not propagated to business)")
        }
    }

    /**
     * Handles 0x12 and 0x13 replies. The payload must be a List whose every element is a
     * FileResponse; otherwise the stored callback fails with errorMessage as both code and
     * message.
     */
    private suspend fun handleTransferReadyResponse(devId: String, response: Any?) {
        // A payload that is not a List fails at once, before any elements are checked.
        if (response !is List<*>) {
            L.e(logTag, "Transfer ready response for device $devId is not a List type")
            removeCallback(responseCallbacks, cacheMutex, devId)?.onError(errorMessage, errorMessage)
            return
        }

        L.i(logTag, "Handling transfer ready response for device $devId")

        val validReadyInfos = mutableListOf<FileResponse>()

        response.forEach { item ->
            when (item) {
                is FileResponse -> validReadyInfos.add(item)
                else -> {}
            }
        }

        // Equal sizes mean every element was a FileResponse. Example: three elements with one null
        // give two valid entries, 2 ≠ 3, so the request fails.
        if (validReadyInfos.size == response.size) {
            removeCallback(responseCallbacks, cacheMutex, devId)?.onSuccess(validReadyInfos)
        } else {
            L.e(logTag, "Transfer ready response for device $devId contains non-ReadyFileInfo elements")
            removeCallback(responseCallbacks, cacheMutex, devId)?.onError(errorMessage, errorMessage)
        }
    }
}
