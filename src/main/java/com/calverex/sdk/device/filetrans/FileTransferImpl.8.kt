package com.calverex.sdk.device.filetrans

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.device.DeviceCommands
import com.calverex.smart.android.ble.api.DataCustomChannelSpeedListener
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.android.device.callback.SendUdpCallback
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class FileTransferImpl {
    val logTag = "FileTransferImpl"

    private var config: FileTransferConfig? = null
    private var serverListener: FileServerListener? = null

    private var httpServerReady = false

    private var udpSessionId: Long = 0

    private lateinit var currentDevId: String

    private var baseDir: File? = null

    private val udpClients = ConcurrentHashMap<String, Long>()

    private val tcpClientIds = ConcurrentHashMap<String, Long>()

    /**
     * These maps are keyed by device id and are read from coroutines as well as callers, hence the
     * concurrent maps.
     */
    private val fileQueues = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    private val transferCounters = ConcurrentHashMap<String, Int>()

    private val transferFlags = ConcurrentHashMap<String, Boolean>()

    
    fun bleFileUpload(
        devId: String,
        filePath: String,
        listener: DataCustomChannelSpeedListener,
    ) {
        // Errors go straight to the listener: -1 when the BLE plugin is missing, -2 when it gives
        // no manager.
        val iThingBlePlugin = PluginManager.service(IThingBlePlugin::class.java)
        if (iThingBlePlugin != null) {
            val bleManager = iThingBlePlugin.getThingBleManager()
            bleManager?.let {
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

    private val udpPackListener = UdpPackListener.createDefaultUdpListener(logTag)

     private val httpListener: ProgressBridge = ProgressBridge()

    fun sendByUdp(bs: ByteArray, callback: SendUdpCallback) {
        // The first send starts the server on demand, using the listener from the last successful
        // startup, which may be null.
        if (!httpServerReady) {
            startServer(serverListener)
        }
        val seq = ThingNetworkApi.sendUdpPayload(udpSessionId, bs, callback)
        L.i(logTag, "sendByUdp: seq:$seq")
        
    }
    
    fun setTransferConfig(config: FileTransferConfig?) {
        this.config = config
    }

    /**
     * 启动网络服务器并初始化底层连接。
     * @param listener 启动监听器。
     */
    fun startServer(listener: FileServerListener?) {
        // Startup needs a config. Without one it returns without calling the listener, so callers
        // hear nothing back.
        val config = this.config
        if (config == null) {
            L.e(logTag, "transferConfig is null")
            return
        }
        baseDir?.let {
            val uploadPath = it.absolutePath
            ThingNetworkApi.setUploadDir(uploadPath)
        }?: run {
            listener?.onStart(false, "baseDir is null")
        }
        var result = 0L
        try {
            // close old server
            if (httpServerReady) {
                closeTransport()
            }
            
            result = ThingNetworkApi.startServer(
                config.pskKey,
                config.pskId,
                config.httpPort,
                config.httpServerTimeout, 
                httpListener
            )
            udpSessionId = ThingNetworkApi.initUdpSession(
                config.localUdpPort, 
                config.udpSecureKey.toByteArray(), 
                config.remoteIpAddress, 
                config.remoteUdpPort, 
                udpPackListener
            )
            val udpSock = ThingNetworkApi.getUdpSock(udpSessionId)
            L.i(logTag, "udpSock: $udpSock")
            // The UDP socket is bound to the resolved network handle. Its packets then leave on
            // the network that reaches remoteIpAddress.
            initNetworkBinder()
            val targetNetworkHandle = resolveNetworkHandle(config.remoteIpAddress, config.networkHandle)
            ThingNetworkBinder.getInstance().bindNetwork(targetNetworkHandle, udpSock)
            L.i(logTag, "init http server result : $result, udp sessionId : $udpSessionId")
        } catch (t: Throwable) {
            L.e(logTag, "init http server failed result : ${t.message}")
            listener?.onStart(false, "init http server failed: ${t.message}")
            return
        }
        // A negative return from startServer means failure. Any value of zero or more counts as a
        // running server.
        if (result >= 0) {
            httpServerReady = true
            L.i(logTag, "init http server success")
            listener?.onStart(true, null)
            // Only a listener whose startup succeeded is kept. sendByUdp passes it back in when it
            // restarts the server lazily.
            this.serverListener = listener
        } else {
            L.e(logTag, "init http server failed: $result")
            listener?.onStart(false, "init http server failed: $result")
        }
    }

    fun deleteDeviceFile(
        devId: String,
        cmdChannel: CmdChannel,
        deleteInfoList: MutableList<FileInfoModel>,
        resultCallback: IThingResultCallback<MutableList<FileResponse>>
    ) {
       
        L.i(logTag, "deleteDeviceFile: devId:$devId, cmdChannel:$cmdChannel, deleteInfoList:$deleteInfoList") 

        currentDevId = devId
        
        // Only BLE asks buildDeleteFileCommand for the converted payload. The other channels send
        // it as built.
        val needConvert = cmdChannel == CmdChannel.BLE
        val fileDeleteCmd = DeviceCommands.buildDeleteFileCommand(needConvert, deleteInfoList)
        // Register the result callback before the command goes out
        uploadScope.launch {
            // The callback is keyed by devId. A newer delete for the same device goes through the
            // same per-device slot.
            registerCallback(uploadCallbacks, bleLock, devId, resultCallback)
        }
        when (cmdChannel) {
            CmdChannel.UDP -> {
                val clientId = udpClients[devId]
                if (clientId == null) {
                    L.e(logTag, "deleteDeviceFile(UDP): udp client not found for $devId")
                    uploadScope.launch {
                        // When no UDP client exists for the device, the registered callback is
                        // taken back so no later result reaches it. The error is then reported
                        // directly.
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    resultCallback.onError("16014", "UDP mode NOT start")
                    return
                }
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, fileDeleteCmd) { seq, status ->
                    onBatchUdpDeleteSent(devId, resultCallback, seq, status)
                }
            }
            CmdChannel.TCP -> {
                val clientId = tcpClientIds[devId]
                if (clientId == null) {
                    L.e(logTag, "deleteDeviceFile(TCP): tcp client not found for $devId")
                    uploadScope.launch {
                        // Same rule as the UDP branch: drop the registered callback, then report
                        // 16014.
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    resultCallback.onError("16014", "TCP mode NOT start")
                    return
                }
                ThingNetworkApi.tcpSendRawData(clientId, 3, fileDeleteCmd) { seq, status ->
                    handleDeleteTcpResult(devId, resultCallback, seq, status)
                }
            }
            CmdChannel.BLE -> {
                uploadScope.launch {
                    // Only an IOException whose message is exactly "BLE send timeout" sets the
                    // last flag. Every other failure leaves it false.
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
                // Any other channel falls back to the HTTP server's UDP session, so startServer
                // must have succeeded first.
                if (!httpServerReady) {
                    L.w(logTag, "http server not init")
                    uploadScope.launch {
                        takeCallback(uploadCallbacks, bleLock, devId)
                    }
                    resultCallback.onError("16014", "Not init server")
                    return
                }
                sendByUdp(fileDeleteCmd) { seq, status ->
                    onDeleteFileCmdSent(resultCallback, devId, seq, status)
                }
            }
        }
    }
}
