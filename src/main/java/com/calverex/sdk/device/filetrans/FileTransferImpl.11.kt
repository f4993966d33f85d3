package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.callback.ClientFileTransferCallback
import com.calverex.smart.android.device.callback.ProgressCallback
import com.calverex.smart.android.device.callback.UdpPackListener
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status

import java.io.File
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class FileTransferImpl {
    private var isServerRunning: Boolean = false
    private var fileServerListener: FileServerListener? = null
    private lateinit var devId: String
    private val transferLock = Mutex()
    private var udpSessionId: Long = -1L
    private val udpClients = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()
    private val transferModes = ConcurrentHashMap<String, Int>()
    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    private val pendingCounts = ConcurrentHashMap<String, Int>()
    private val cancelledByDevice = ConcurrentHashMap<String, Boolean>()
    private val fileDevIds = ConcurrentHashMap<String, String>() // 存储fileId对应的devId
    private val fileSizes = ConcurrentHashMap<String, Long>()    // 存储fileId对应的fileSize
    private val pendingFileIds = Collections.synchronizedSet(HashSet<String>()) // 记录正在传输的文件ID

    private val logTag = "ThingFileTransfer"
    private val ackTimeout = 6000L
    private val dataTimeout = 6000L
    private val completeTimeout = 10000L
    private val connectTimeoutMillis = 8000L // 8s
    private val chunkTimeout = 8000L // 8s
    private val ackTimeoutMillis = 6000L // 6s
    private val apTimeoutMs = 1000L
    private val callbackTimeoutMs = 1000L
    private val defaultErrorCode = "data parse error"
    private val maxRetries = 16016

    private val scope = CoroutineScope(Dispatchers.Default)
    private val apLock = Mutex()
    private val fileListLock = Mutex()
    private val apInfoLock = Mutex()
    private val cacheMutex = Mutex()
    private val bleLock = Mutex()
    private val ackMutex = Mutex()

    private val capabilityCallbacks = mutableMapOf<String, IThingResultCallback<DeviceCapabilities>?>()
    private val fileListCallbacks = mutableMapOf<String, IThingResultCallback<List<FileInfoModel>>?>()
    private val apInfoCallbacks = mutableMapOf<String, IThingResultCallback<APInfo>?>()
    private val responseCallbacks = mutableMapOf<String, IThingResultCallback<List<FileResponse>>>()
    private val deleteCallbacks = mutableMapOf<String, IThingResultCallback<List<FileResponse>>>()
    private val cancelCallbacks = mutableMapOf<String, IThingResultCallback<List<FileResponse>>>()
    private val jobs = mutableMapOf<String, Job?>()
    private val deviceTimestamps = ConcurrentHashMap<String, Long>()
    private var baseDir: File? = null
    /**
     * Bridges client callbacks, keyed by fileId, to the transfer listener. A fileId with no entry
     * in fileDevIds is dropped, so that mapping must exist before the transfer starts.
     */
    private val udpCallbackBridge = object : ClientFileTransferCallback {
        override fun onStart(fileId: String?, fileSize: Long) {
            if (fileId == null) return
            L.i(logTag, "Client callback onStart: fileId=$fileId, fileSize=$fileSize")

            // 更新最后活动时间
            lastActiveTimes[fileId] = System.currentTimeMillis()
            // The activity time is already stored at this point, but without a devId the size is
            // not recorded and no listener is called.
            val devId = fileDevIds[fileId] ?: return
            val listener = getTransferListener(fileId, devId)

            // 记录文件大小
            fileSizes[fileId] = fileSize
            // Each callback is sent in its own IO coroutine, so onStart, onProgress and
            // onCompletion can reach the listener out of order.
            scope.launch(Dispatchers.IO) {
                listener?.onStart(devId, fileId, fileSize)
            }
        }

        override fun onProgress(fileId: String, progress: Float, speed: Float) {
            val devId = fileDevIds[fileId] ?: return
            val listener = getTransferListener(fileId, devId)

            // Falls back to 0 when onStart was never seen for this file.
            val fileSize = fileSizes[fileId] ?: 0L
            // The integer values are for the log only; the listener gets the raw float progress
            // and the truncated speed, e.g. 42.9 becomes 42.
            val progressInt = progress.toInt()
            val speedInt = speed.toInt()

            L.i(logTag, "Client callback onProgress: fileId=$fileId, progress=${progressInt}%, speed=${speedInt} KB/s")

            scope.launch(Dispatchers.IO) {
                listener?.onProgress(devId, fileId, fileSize, progress, speedInt)
            }
        }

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

            val status = if (success) Status.Success else Status.Failure

            // The set's remove returns true only for the first caller, so a file's stats are
            // reported at most once even if completion fires twice.
            if (pendingFileIds.remove(fileId)) {
                // 获取开始时间
                val startTime = lastActiveTimes[fileId]
                val partCount = counters[fileId]
                // The time comes from the last onStart, so the cost covers only the latest start.
                if (startTime != null && partCount!=null) {
                    // Milliseconds to seconds, e.g. 2500 ms gives 2.5.
                    val costTime = (System.currentTimeMillis() - startTime) / 1000.0
                    if (success) {
                        FileTransferStatHelper.reportSuccess(devId,getDeviceBean(devId)?.productId?:"",fileId,partCount,fileSize,costTime)
                    } else {
                        val msg = "CODE: $code, MSG: $message"
                        FileTransferStatHelper.reportFailure(devId,getDeviceBean(devId)?.productId?:"",fileId,partCount,fileSize,costTime,msg
                        )
                    }
                }else{
                    L.w(logTag,"Lost buried data, unable to report, fileId: $fileId")
                }
            }
            // devId, listener and fileSize were captured above, so clearing the maps below does
            // not affect this call.
            scope.launch(Dispatchers.IO) {
                listener?.onCompletion(devId, fileId, status, fileSize, success, message, code)
            }

            fileDevIds.remove(fileId)
            fileSizes.remove(fileId)
            val partCount = counters.remove(fileId)
            lastActiveTimes.remove(fileId)

            scope.launch {
                // UDP resources are released only when the recorded count is 0 or 1. A missing
                // count keeps them.
                if (partCount != null && partCount <= 1) {
                    L.i(logTag, "Release of UDP resources, total transmission: $partCount")
                    cleanUpUdp(devId)
                } else {
                    L.i(logTag, "Retain UDP resources, total transmission: $partCount")
                }
            }
        }
    }

    private val activeFileInfos = mutableMapOf<String, FileInfoModel>()

    private val udpPackListener = object : UdpPackListener {
        override fun onDataReceived(
            seq: Long,
            type: Int,
            data: ByteArray?,
            fromIp: String?,
            fromPort: Int,
        ) {
            L.d(logTag, "onDataReceived: seq:${seq}, type:$type, data:$data, fromIp:$fromIp, fromPort:$fromPort")
            if (data == null) {
                L.e(logTag, "onDataReceived: data is null")
                return
            }

            // Packets are handled in separate IO coroutines, so they may be processed concurrently
            // and out of arrival order.
            scope.launch(Dispatchers.IO) {
                handleUdpData(data)
            }
        }

        override fun onError(seq: Long, errorCode: Int, message: String?) {
            L.w(logTag, " udp session error: seq:${seq}, errorCode:$errorCode, message:$message")
        }

    }

    /**
     * One instance serves every HTTP transfer, so reqType and lastBytes always belong to the most
     * recent file's callbacks.
     */
    private val httpListener = object : ProgressCallback {
        var lastBytes: Long = 0
        var totalSize: Long = 0
        var maxProgress: Int = 0
        var reqType: ReqType = ReqType.PUT
        override fun onStart(type: Int, fileName: String?, fileSize: Long) {
            // Type 0 means GET and any other value means PUT. The value is kept for later
            // onProgress and onEnd calls.
            reqType = if (type == 0) ReqType.GET else ReqType.PUT
            L.i(logTag, "onStart: reqType:$type, fileName:$fileName")
            if (null == fileName) {
                L.e(logTag, "onStart: fileName is null")
                return
            }
            val fileInfoModel = activeFileInfos[fileName]
            if (null == fileInfoModel) {
                L.e(logTag, "onStart: fileInfoModel is null")
                return
            }
            // Resetting makes the first progress speed equal to the bytes sent since start.
            lastBytes = 0
            val status = FileStatusInfo()
            status.fileId = fileInfoModel.fileId
            status.fileType = fileInfoModel.fileType
            status.filePath = fileName
            status.fileSize = fileSize.toInt()
            status.reqType = reqType
            status.status = Status.Begin

            listener?.onFileTransfer(devId, status)
        }

        override fun onProgress(
            fileName: String?,
            progress: Int,
            currentBytes: Long,
            totalBytes: Long
        ) {
            L.d(logTag, "onProgress: fileName:$fileName, progress:$progress")

            // Files are looked up by file name, not fileId, so activeFileInfos must be keyed by
            // the name the transport reports.
            val fileInfoModel = activeFileInfos[fileName]
            if (null == fileInfoModel) {
                L.e(logTag, "onStart: fileInfoModel is null")
                return
            }
            var speed = 0
            // Speed is the byte difference between two callbacks, not a per-second rate, e.g. 4096
            // then 12288 gives 8192. A negative byte count gives 0.
            if (currentBytes >= 0) {
                speed = (currentBytes - lastBytes).toInt()
            }
            lastBytes = currentBytes
            val status = FileStatusInfo()
            status.reqType = reqType
            status.status = Status.Working
            status.fileSize = totalBytes.toInt()
            status.currentSize = currentBytes.toInt()
            status.progress = progress
            status.fileId = fileInfoModel.fileId
            status.fileType = fileInfoModel.fileType
            status.speed = speed
            // Only progress events carry the full path, e.g. baseDir "/data/x" and "a.txt" give
            // "/data/x/a.txt". Start and end events report the bare name.
            status.filePath = if (null == baseDir) fileName else baseDir?.absolutePath + File.separator + fileName

            listener?.onFileTransfer(devId, status)
        }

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
            // Status 0 is the only success value.
            statusInfo.status = if (status == 0) Status.Success else Status.Failure
            statusInfo.filePath = fileName
            statusInfo.fileSize = totalSize.toInt()
            // Success reports 100 and the full size. Failure reports the progress and byte count
            // last recorded.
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

}
