package com.calverex.sdk.device.filetrans

import com.calverex.sdk.device.DeviceCommands
import com.calverex.sdk.device.filetrans.bcp.BcpPkg
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class FileTransferImpl {
    // 配置参数
    private var httpServerReady = false
    private lateinit var currentDevId: String
    @Volatile
    private var activeSession: BleUploadSession? = null
    private var transferMode: ActiveTransferMode = ActiveTransferMode.NONE
    private val udpClients = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()
    private val udpCounters = ConcurrentHashMap<String, Int>()
    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    private val tcpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()
    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    private val cancelledByDevice = ConcurrentHashMap<String, Boolean>()
    private lateinit var pendingFileIds: MutableSet<String>
    private lateinit var logTag: String
    /**
     * The notNull delegate throws if this is read before it has been assigned.
     */
    private var ackTimeoutSeconds: Long by Delegates.notNull()           // 等待设备回应的超时时间
    // 协程管理
    private lateinit var scope: kotlinx.coroutines.CoroutineScope
    private val responseMutex = Mutex()
    /**
     * This is a plain HashMap; it is read and written only through registerCallback and
     * removeCallback while holding responseMutex.
     */
    private val fileResponseCallbacks = HashMap<String, IThingResultCallback<List<FileResponse>>>()
    private lateinit var jobs: MutableMap<String, Job>

    // 删除文件指令 0x14 经 TCP 发出后的结果处理
    private fun onDeleteTcpSent(
        devId: String,
        resultCallback: IThingResultCallback<List<FileResponse>>,
        seq: Long,
        errorCode: Int
    ) {
        // On a send failure the error is reported at once, while the callback is removed
        // asynchronously. The ack timeout guard starts only after a successful send.
        if (errorCode != 0) {
            L.w(logTag, "$devId delete 0x14 send failed via tcp: seq=$seq errorCode=$errorCode")
            scope.launch {
                removeCallback(fileResponseCallbacks, responseMutex, devId)
            }
            resultCallback.onError("16011", "errorCode: $errorCode")
            return
        }
        L.i(logTag, "$devId delete 0x14 sent via tcp: seq=$seq")
        startAckTimeoutGuard(devId, ackTimeoutSeconds, fileResponseCallbacks, responseMutex, "16005", "deleteDeviceFile(TCP)")
    }

    fun stopTransportFiles(
        devId: String,
        cmdChannel: CmdChannel,
        deleteInfoList: List<FileInfoModel>,
        resultCallback: IThingResultCallback<List<FileResponse>>
    ) {
        // This is overwritten on every call, so it holds the device of the most recent stop
        // request.
        currentDevId = devId
        // 从待处理集合中移除要停止的文件，给到的list里面有id和type信息
        for (stopFile in deleteInfoList) {
            pendingFileIds.remove(stopFile.fileId)
        }
        val isBle = cmdChannel == CmdChannel.BLE
        val data = DeviceCommands.FileCommandBuilder.buildStopCommand(isBle, deleteInfoList)
        when (cmdChannel) {
            CmdChannel.AP,CmdChannel.LAN -> {
                // Registration runs in a coroutine under responseMutex, and this method does not
                // wait for it. It is launched before the server check, so it is not undone when
                // that check fails.
                scope.launch {
                    registerCallback(
                        fileResponseCallbacks, responseMutex,devId,resultCallback
                    )
                }
                if (!httpServerReady) {
                    L.w(logTag, "http server not init")
                    resultCallback.onError("16014", "Not init server")
                    return
                }
                sendByUdp(data) { value, resultCode ->
                    onStopTransportResult(resultCallback,devId,value,resultCode)
                }
            }
            CmdChannel.UDP -> {
                L.i(logTag, "stop $devId trans UDP file")
                val clientId = udpClients[devId]
                if (clientId == null) {
                    L.e(logTag, "stop error $devId, client is null")
                    resultCallback.onError("16014", "UDP mode NOT start")
                    return
                }
                // The flag is set before the stop command is sent.
                cancelledByDevice[devId] = true
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, data) { seq, errorCode ->
                    onBatchUdpStatusSent(devId,seq,errorCode)
                }
                // 将排队中的文件标记为失败
                val pendingQueue = udpPendingFiles[devId]
                // The queue is copied before it is cleared, so failure notices cover exactly the
                // files queued at this moment.
                val pendingFiles = pendingQueue?.toList() ?: emptyList()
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
                    // Each requested file is reported with status 0x00. onSuccess is called right
                    // away, without waiting for any reply from the device.
                    responses.add(FileResponse(deleteInfo.fileType, deleteInfo.fileId, 0x00))
                }
                resultCallback.onSuccess(responses)
            }
            CmdChannel.TCP -> {
                L.i(logTag, "stop $devId trans TCP file")
                val clientId = tcpClientIds[devId]
                if (clientId == null) {
                    L.e(logTag, "stop error $devId, tcp client is null")
                    resultCallback.onError("16014", "TCP mode NOT start")
                    return
                }
                // The flag is set before the stop command is sent.
                cancelFlags[devId] = true
                ThingNetworkApi.tcpSendRawData(clientId, 3, data) { seq, errorCode ->
                    logTcpSent(devId,seq,errorCode)
                }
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
            CmdChannel.BLE ->{
                // activeSession is volatile, so it is read once and the same session is paused,
                // drained and handed to the coroutine.
                val session = activeSession
                // The session is paused before its queue is copied and cleared, and before the
                // upload is stopped.
                session?.let { it.paused = true }
                val pendingItems = session?.queue?.toList() ?: emptyList()
                session?.queue?.clear()
                stopBleFileUpload()
                scope.launch {
                    stopTransportFilesBle(pendingItems,devId,data,session,resultCallback)
                }
            }
        }
    }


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
     * If no job exists for the device, the cancel is skipped and the remove has no effect.
     */
    private fun cancelTimeoutJob(deviceId: String) {
        jobs[deviceId]?.cancel()
        jobs.remove(deviceId)
        L.i(logTag,"Cancelled timeout job for device $deviceId")
    }

    /**
     * try/finally releases the lock even if the map write throws, so other coroutines waiting on
     * mapMutex are not blocked forever.
     */
    private suspend fun <K,V> registerCallback(
        map: MutableMap<K, V>,
        mapMutex: Mutex,
        key: K,
        callback: V
    ) {
        mapMutex.lock()
        try {
            map[key] = callback
            L.d(logTag,"Registered callback for key $key")
        } finally {
            mapMutex.unlock()
        }
    }

    /**
     * Returns null when no callback is registered under the key.
     */
    private suspend fun <K,V> removeCallback(
        map: MutableMap<K, V>,
        mapMutex: Mutex,
        key: K
    ):V? {
        mapMutex.lock()
        try {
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
        // NONE and AP both map to "ap".
        return when (transferMode) {
            ActiveTransferMode.UDP -> "udp"
            ActiveTransferMode.TCP -> "tcp"
            else -> "ap"
        }
    }

    enum class ActiveTransferMode {
        NONE, AP, UDP, TCP
    }

    // ==================== BCP 指令分发===================================

    private suspend fun dispatchReceivedPacket(completePacket: ByteArray, deviceId: String, mediaType: String) {
        val bcpPkg = BcpPkg.parse(completePacket)

        // The mask reads the byte as unsigned for logging, so a byte of -1 prints as FF rather
        // than a negative number. The when below matches the unmasked value, and every handled
        // code is below 0x80, so the two agree for these cases.
        val cmdDesc = describeOperation(bcpPkg.cmd.toInt() and 0xFF)
        L.i(logTag, "receive[$mediaType]: cmd=0x${
            String.Companion.format("%02X", bcpPkg.cmd.toInt() and 0xFF)
        }, [$cmdDesc]")

        val data = bcpPkg.data
        // Every recognised reply cancels the device's pending timeout job before it is handled.
        // Unknown command codes leave that timeout running.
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
}
