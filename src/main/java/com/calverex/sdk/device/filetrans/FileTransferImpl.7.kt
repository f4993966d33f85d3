package com.calverex.sdk.device.filetrans

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.device.DeviceCommands
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.Error
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import com.calverex.smart.sdk.device.filetrans.TcpModeConfig
import com.calverex.smart.sdk.device.filetrans.TransferMode
import com.calverex.smart.sdk.device.filetrans.UdpModeConfig
import com.calverex.smart.sdk.device.filetrans.UdpModeListener

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FileTransferImpl {

    val logTag = javaClass.simpleName

    var config: FileTransferConfig? = null
    var baseDir: File? = null
    var httpServerReady = false
    var udpSessionId: Long = 0L
    var serverListener: FileServerListener? = null
    var transferListener: FileTransferListener? = null
    lateinit var currentDevId: String
    /**
     * Volatile because the session is replaced here but read from coroutines launched in scope.
     */
    @Volatile
    var activeSession: BleTransferSession? = null
    val udpClients = ConcurrentHashMap<String, Long>()
    val listeners = ConcurrentHashMap<String, FileTransferListener>()
    val pendingFileIds: MutableSet<String>
    val bleOfflineErrorCode: Int
    val scope: CoroutineScope

    val udpClientCallbackBridge = object : UdpClientCallbackBridge {
        override fun setCallback(client: IThingUdpClient) {
            client.setCallback(udpPackListener)
        }
    }

    /**
     * Synchronized so concurrent starts cannot interleave the config and serverListener updates.
     */
    @Synchronized
    fun startFileServer(
        config: FileTransferConfig,
        cmdChannel: CmdChannel,
        resultCallback: FileServerListener,
    ) {
        // The config is stored before branching because sendFiles reads its address and ports for
        // the UDP and TCP paths.
        this.config = config
        L.i(
            logTag,
            "startFileServer: cmdChannel=$cmdChannel, ip=${config.remoteIpAddress}, " +
                "tcpPort=${config.tcpRemotePort}, udpRemote=${config.fileRemotePort}, " +
                "udpLocal=${config.fileLocalPort}",
        )
        when (cmdChannel) {
            CmdChannel.AP -> {
                // The stop listener is registered before the server starts, so a stop request can
                // reach stopHttpServer.
                ThingNetworkApi.setStopServerListener { stopHttpServer() }
                serverListener = resultCallback
                startServer(resultCallback)
            }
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

    fun sendFiles(
        devId: String,
        reqType: ReqType,
        baseDir: File,
        files: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        transferMode: TransferMode,
        fileTransferListener: FileTransferListener,
    ) {
        // Only the most recent device is kept in currentDevId. It is lateinit, so reading it
        // before the first sendFiles throws.
        currentDevId = devId
        this.baseDir = baseDir
        transferListener = fileTransferListener

        // File ids are added to the pending set before the channel is chosen. Duplicate ids are
        // stored once.
        files.forEach { model ->
            pendingFileIds.add(model.fileId)
        }

        when (cmdChannel) {
            CmdChannel.BLE -> {
                L.i(logTag, "send by BLE")
                sendBle(devId, baseDir, fileTransferListener, files)
            }
            CmdChannel.UDP -> {
                // Missing device or config values fall back to an empty key, port 0 and network
                // handle 0 rather than failing here.
                val udpConfig = UdpModeConfig(
                    localKey = getDeviceBean(devId)?.localKey ?: "",
                    remoteIp = config?.remoteIpAddress ?: "",
                    remotePort = config?.fileRemotePort ?: 0,
                    localPort = config?.fileLocalPort ?: 0,
                    fileDir = baseDir.absolutePath ?: "",
                    networkHandle = config?.networkHandle ?: 0L,
                )
                // localKey is left out of the log line on purpose, while the address and ports are
                // logged.
                L.d(
                    logTag,
                    "localKey: , remoteIp: ${config?.remoteIpAddress}, remotePort: ${config?.fileRemotePort}, " +
                        "localPort: ${config?.fileLocalPort}, fileDir: ${baseDir.absolutePath}",
                )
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
                                // With no fileSizes2 entry for this device, the transfer ends with
                                // onFinish and no per-file events.
                                if (fileSizes2[devId] == null) {
                                    L.e(logTag, "device: $devId UDP is NULL, can not start")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                if (files.isEmpty()) {
                                    L.w(logTag, "UDP transfer requested with an empty file list for device $devId.")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                // The listener and a copy of the file list are registered per
                                // device before clearDeviceState runs. Later changes to the
                                // caller's list do not affect the queue.
                                finishFlags.remove(devId)
                                listeners[devId] = fileTransferListener
                                fileQueues[devId] = ArrayDeque(files)
                                clearDeviceState(devId)
                            } else {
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
                                // With no cacheMutex entry for this device, the transfer ends with
                                // onFinish and no per-file events.
                                if (cacheMutex[devId] == null) {
                                    L.e(logTag, "device: $devId TCP client is NULL, can not start")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

                                if (files.isEmpty()) {
                                    L.w(logTag, "TCP transfer requested with an empty file list for device $devId.")
                                    fileTransferListener.onFinish(devId)
                                    return
                                }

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
            CmdChannel.AP -> {
                L.i(logTag, "send by AP")
                // When the HTTP server is not ready or udpSessionId is -1, this returns without
                // calling the listener, so no onFinish is delivered.
                if (!httpServerReady || udpSessionId == -1L) return
                val command =
                    DeviceCommands.FileCommandBuilder.buildFileCommand(reqType, false, files)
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
        // This overload uses TransferMode.Normal.
        sendFiles(devId, reqType, baseDir, files, cmdChannel, TransferMode.Normal, fileTransferListener)
    }

    fun sendBle(
        devId: String,
        file: File?,
        listener: FileTransferListener?,
        fileInfos: List<FileInfoModel>,
    ) {

        // An empty list finishes at once and leaves the previous activeSession in place.
        if (fileInfos.isEmpty()) {
            L.w(logTag, "sendBLE: File list is empty for device $devId.")
            listener?.onFinish(devId)
            return
        }

        // Only one BLE session is tracked: starting a new one replaces activeSession.
        val session = BleTransferSession(devId, file, listener, ArrayDeque(fileInfos))
        activeSession = session
        processNextBleFile(session)
    }

    fun processNextBleFile(session: BleTransferSession) {
        // The pause check runs before the empty-queue check, so a cancelled session still reports
        // onFinish once it is reached, even with files left in its queue.
        if (session.isPaused) {
            // BLE transfer has been cancelled, do not send next file
            L.i(
                logTag,
                "sendBLE: BLE transfer cancelled for ${session.devId}, skip next file",
            )
            session.listener?.onFinish(session.devId)
            return
        }

        if (session.queue.isEmpty()) {
            L.i(logTag, "sendBLE: All files processed for ${session.devId}")
            session.listener?.onFinish(session.devId)
            return
        }

        // Ensure BLE channel is still online before processing next file
        val bleManager = getBleManager()
        // If no BLE manager is available, the online check is skipped and the next file is sent
        // anyway.
        if (bleManager != null && !bleManager.isBleLocalOnline(session.devId)) {
            // Mark remaining files as failure and stop transfer
            val remaining = session.queue.toList()
            session.queue.clear()
            // Setting isPaused makes any later processNextBleFile call on this session stop at the
            // pause check instead of sending.
            session.isPaused = true

            L.w(
                logTag,
                "sendBLE: device ${session.devId} BLE offline, abort ${remaining.size} remaining files",
            )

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

            session.listener?.onFinish(session.devId)
            return
        }

        // removeFirst cannot throw here because the queue was checked for emptiness above.
        val model = session.queue.removeFirst()
        L.i(logTag, "[processNextBleFile] devId:${session.devId}, fileId:${model.fileId}")
        sendFileInfoCommand(session, model)
    }

    fun sendFileInfoCommand(
        session: BleTransferSession,
        model: FileInfoModel,
    ) {
        val command =
            DeviceCommands.FileCommandBuilder.buildFileCommand(ReqType.PUT, true, listOf(model))
        // The write runs asynchronously in scope, so this returns before the file info is written.
        // A failure comes back through handleFileTransferError, which moves on to the next file.
        scope.launch {
            writeFileInfoCommand(session, model, command)
        }
    }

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
        // A failed file does not end the session: it is reported with error code 1, and the next
        // queued file is tried.
        processNextBleFile(session)
    }

    /**
     * Returns null when the device plugin is not registered.
     */
    fun getDeviceBean(devId: String?): DeviceBean? {
        val devicePlugin =
            PluginManager.service(IThingDevicePlugin::class.java)
        return if (devicePlugin != null) devicePlugin.devListCacheManager.getDev(devId) else null
    }

    companion object {

        fun logTcpSent(impl: FileTransferImpl, devId: String, seq: Long, errorCode: Int) {
            L.i(impl.logTag, "$devId 0x15 sent via tcp: seq=$seq errorCode=$errorCode")
        }

        fun logCloseDeviceApSent(impl: FileTransferImpl, seq: Long, errorCode: Int) {
            L.i(impl.logTag, "closeDeviceAp(UDP) 0x11 sent: seq=$seq errorCode=$errorCode")
        }
    }
}
