package com.calverex.sdk.device.filetrans

import com.calverex.sdk.device.DeviceCommands
import com.calverex.smart.android.ble.api.DataCustomChannelSpeedListener
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.Error
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import com.calverex.smart.sdk.device.filetrans.TransferMode

import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FileTransferImpl {

    enum class ActiveTransferMode { NONE, AP, UDP, TCP }

    private var config: FileTransferConfig? = null
    private var baseDir: File? = null
    private var serverListener: FileServerListener? = null
    private var currentDevId: String? = null
    private val udpClients = ConcurrentHashMap<String, Long>() // devId -> clientId
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>() // devId -> queue
    private val transferModes = ConcurrentHashMap<String, Int>() // devId -> TransferMode
    private val cancelledByDevice = ConcurrentHashMap<String, Boolean>() // devId -> isCancelled
    private val fileDevIds = ConcurrentHashMap<String, String>() // fileId -> devId
    private val errorCountByDevice = ConcurrentHashMap<String, Int>()
    private val pendingFileIds: MutableSet<String>

    private val logTag: String
    private val ackTimeout: Long
    private val connectTimeoutMillis: Long
    private val apTimeoutMs: Long
    private val callbackTimeoutMs: Long
    private val defaultErrorCode: String
    private val scope: CoroutineScope
    private val apLock: Mutex
    private val cacheMutex: Mutex
    private val bleLock: Mutex
    private val ackMutex: Mutex
    private val capabilityCallbacks: MutableMap<String, IThingResultCallback<DeviceCapabilities>>

    fun queryDeviceAbilities(
        devId: String,
        resultCallback: IThingResultCallback<DeviceCapabilities>,
    ) {
        L.i(logTag, "queryDeviceAbilities: $devId")
        // Each query overwrites currentDevId, so it tracks only the most recent device.
        currentDevId = devId
        val data = DeviceCommands.buildFileCommand()
        scope.launch {
            // This runs before the command is sent, inside the same coroutine.
            capabilityCallbacks.takeCallback(apLock, devId, resultCallback)
            // The final flag is true only for an IOException whose message is exactly "BLE send
            // timeout".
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

    fun startFileUpload(task: FileTransferTask, fileInfo: FileInfoModel) {
        // The path is the task directory joined with the fileId.
        val filePath = "${task.file?.absolutePath}/${fileInfo.fileId}"
        L.d(logTag, "startFileUpload: $filePath")
        if (filePath.isBlank()) {
            handleFileTransferError(task, fileInfo, "File path is null")
            return
        }
        val startTime = System.currentTimeMillis()
        val listener = object : DataCustomChannelSpeedListener {
            override fun onSuccess(json: String) {
                L.i(logTag, "bleFileUpload success: ${fileInfo.fileId}")
                // activeTasks.remove returns true only once per fileId, so success or failure
                // stats are reported at most once. The listener below is still notified every
                // time.
                if (activeTasks.remove(fileInfo.fileId)) {
                    // Elapsed time in seconds, e.g. 2500 ms gives 2.5.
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
                // afterUploadSuccess runs on the scope after the Success status has been sent.
                scope.launch {
                    task.afterUploadSuccess()
                }
            }

            override fun onFail(code: Int, msg: String) {
                L.d(logTag, "bleFileUpload failed: $code, $msg")
                // The error is handled before the stats gate, so it is delivered even when no
                // stats are reported.
                handleFileTransferError(task, fileInfo, "bleFileUpload failed: $code, $msg")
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
                        task.state.let { speed -> this.speed = speed }
                    },
                )
            }

            override fun onDataFinish(data: Map<String, Any>?) {
                L.d(logTag, "sendBLE: onDataFinish")
            }

            override fun onSpeed(speed: Int) {
                L.d(logTag, "sendBLE: speed: $speed")
                // onProgress reads this value, so the speed shown is the last one onSpeed
                // reported.
                task.state = speed
            }
        }
        bleFileUpload(task.devId, filePath, listener)
    }

    @Synchronized
    fun stopTcpMode(devId: String) {
        L.i(logTag, "stop $devId TCP client")
        scope.launch {
            transferMutex.withLock {
                tcpClients[devId]?.let { client ->
                    ThingNetworkApi.destroyTcpClient(client)
                    tcpClients.remove(devId)
                    pendingListeners.remove(devId)
                    taskIndexes.remove(devId)
                    fileQueues2.remove(devId)
                    // filterValues builds a new map, so removing entries from filePaths inside
                    // forEach does not change the map being iterated. Only paths whose fileTypes
                    // entry is 3 are cleared.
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

                // The mode is reset even when no TCP client was found for the device.
                if (transferMode == ActiveTransferMode.TCP) {
                    transferMode = ActiveTransferMode.NONE
                }
            }
        }
    }

    fun getConfig(): FileTransferConfig? {
        return config
    }

    fun processNextUdpFile(devId: String) {
        // Cancellation is checked before the queue, so a cancelled device drops its remaining
        // files and gets onFinish rather than a failure for each file.
        if (cancelledByDevice[devId] == true) {
            L.i(logTag, "UDP transfer cancelled for $devId, skip next file in processNextUdpFile")
            udpPendingFiles[devId]?.clear()
            listeners[devId]?.onFinish(devId)
            return
        }

        val queue = udpPendingFiles[devId]
        if (queue.isNullOrEmpty()) {
            L.i(logTag, "UDP transfer queue for device $devId is empty. Finishing.")
            listeners[devId]?.onFinish(devId)
            return
        }

        val clientId = udpClients[devId]
        // With no UDP client, every queued file is reported as Failure with code -1 and the whole
        // queue is removed. onFinish is not called on this path.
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
        
        // The file is taken off the queue before the download starts, so the next call moves on to
        // the following file. The queue is non-empty here because of the check above.
        val nextFileInfo = queue.removeFirst() // Remove the file we are about to process
        L.i(logTag, "processNextUdpFile next UDP file for device $devId: ${nextFileInfo.fileId}")

        // Later callbacks that only carry a fileId can find their device through this map.
        fileDevIds[nextFileInfo.fileId] = devId // Associate fileId with devId
        // A device with no stored mode is downloaded with mode 0.
        val mode = transferModes[devId] ?: 0
        // This map is keyed by fileId, not devId. Reliable mode gets 2 and every other mode gets
        // 1.
        errorCountByDevice[nextFileInfo.fileId] =
            if (mode == TransferMode.Reliable.value) 2 else 1
        // Call the native download method with the retrieved mode.
        L.d(logTag, "Starting UDP download for file ${nextFileInfo.fileId} with mode $mode")
        ThingNetworkApi.downloadFileWithMode(clientId, nextFileInfo.fileType, nextFileInfo.fileId.toByteArray(StandardCharsets.UTF_8), mode)
    }

}
