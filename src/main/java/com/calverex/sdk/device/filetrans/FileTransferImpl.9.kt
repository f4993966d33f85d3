package com.calverex.sdk.device.filetrans

import com.calverex.sdk.device.FileCommandBuilder
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.UdpModeConfig
import com.calverex.smart.sdk.device.filetrans.UdpModeListener
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * FileTransferImpl
 *
 * <p>
 * 管理基于 UDP / TCP / AP 的文件传输；维护 client 状态。
 * </p>
 */
@Suppress(
    "MagicNumber", "LongParameterList", "LoopWithTooManyJumpStatements",
    "CyclomaticComplexMethod", "NestedBlockDepth", "NamedParameters", "TooGenericExceptionCaught"
)
internal class FileTransferImpl {

    private val logTag = "FileTransferImpl"
    private val chunkTimeout = 10_000L
    /**
     * Closing waits the same 10,000 ms as one chunk timeout.
     */
    private val apTimeoutMs = chunkTimeout

    // UDP
    private val udpClients = ConcurrentHashMap<String, Long>()

    // Queued file infos per device
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    // Currently active transfer mode; at most one mode (UDP/TCP/AP) runs at a time.
    enum class ActiveTransferMode { NONE, AP, UDP, TCP }

    // Requested transfer mode per device
    private val transferModes = ConcurrentHashMap<String, Int>()

    // Whether the http server has been initialized
    private var httpServerReady = false

    // Current device id
    private var currentDevId: String? = null

    /**
     * SupervisorJob keeps one failing coroutine from cancelling other transfers and delayed
     * teardowns started in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val apLock = Mutex()
    private val bleLock = Mutex()

    // Guards starting a transfer mode
    private val transferMutex = Mutex()

    // Transfer jobs per device
    private val jobs: MutableMap<String, Job> = ConcurrentHashMap()

    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> =
        ConcurrentHashMap()

    private val activeFileInfos: MutableMap<String, FileInfoModel> = ConcurrentHashMap()

    // TCP context
    private val tcpClientIds = ConcurrentHashMap<String, Long>() // devId -> tcp clientId

    fun closeDeviceAp(
        devId: String,
        cmdChannel: CmdChannel,
        resultCallback: IThingResultCallback<APInfo>
    ) {
        // Overwritten on every call, including the BLE path that ends in an error.
        currentDevId = devId
        L.i(logTag, "closeDeviceAp: devId:$devId, cmdChannel:$cmdChannel")
        if (cmdChannel == CmdChannel.UDP) {
            val clientId = udpClients[devId]
            if (clientId != null) {
                val finishCmd = FileCommandBuilder.build(false)
                // The send result only reaches the log; the caller is told success below whatever
                // errorCode comes back.
                ThingNetworkApi.batchUdpSendRawData(clientId, 3, finishCmd) { seq, errorCode ->
                    L.i(logTag, "closeDeviceAp(UDP) sent: seq=$seq errorCode=$errorCode")
                }
                // The client stays alive for apTimeoutMs (10 s) after the finish command is
                // queued; only then is all UDP state for the device dropped.
                scope.launch {
                    delay(apTimeoutMs)
                    stopUdpMode(devId)
                }
            } else {
                L.w(logTag, "closeDeviceAp(UDP): udp client not found for $devId")
                // With no client there is nothing to wait for, so the job, pending files and mode
                // for the device are cleared at once.
                stopUdpMode(devId)
            }
            resultCallback.onSuccess(APInfo(true, "", 1))
            return
        }
        if (cmdChannel == CmdChannel.TCP) {
            val clientId = tcpClientIds[devId]
            if (clientId != null) {
                val finishCmd = FileCommandBuilder.build(false)
                ThingNetworkApi.tcpSendRawData(clientId, 3, finishCmd) { seq, errorCode ->
                    L.i(logTag, "closeDeviceAp(TCP) 0x11 sent: seq=$seq errorCode=$errorCode")
                }
                // Same 10 s delayed teardown as the UDP branch, applied to the TCP client.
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
        if (cmdChannel == CmdChannel.BLE) {
            L.e(logTag, "closeTransport: NOT SUPPORT")
            resultCallback.onError("16012", "NOT SUPPORT")
            return
        }
        val finishCmd = FileCommandBuilder.build(false)
        // Stop any running UDP mode when closing the AP channel
        stopUdpMode(devId)
        L.i(logTag, "closeDeviceAp: stop UDP mode for device $devId")
        // UDP state was already cleared above, so even this 16014 error leaves the device with no
        // UDP client.
        if (!httpServerReady) {
            L.w(logTag, "http server not init")
            resultCallback.onError("16014", "Not init server")
            return
        }
        // Only the send result is logged; success is reported before it arrives.
        this.sendByUdp(finishCmd) { seq, errorCode ->
            L.i(logTag, "closeDeviceAp send: seq=$seq errorCode=$errorCode")
        }
        resultCallback.onSuccess(APInfo(true, "", 1))
    }

    @Synchronized
    private fun startUdpMode(
        devId: String,
        udpConfig: UdpModeConfig,
        transferMode: Int,
        listener: UdpModeListener
    ) {
        L.i(logTag, "start open $devId UDP mode, config: $udpConfig, mode: $transferMode")
        // @Synchronized covers only the launch; concurrent starts are ordered by transferMutex
        // inside the coroutine, and this method returns before any client exists.
        scope.launch {
            transferMutex.withLock {
                // Guard: allow only one active transfer mode at a time
                val current = activeTransferMode
                if (current != ActiveTransferMode.NONE) {
                    L.e(logTag, "start UDP mode error, $activeTransferMode is running")
                    // Listener results are always delivered on the main thread.
                    launch(Dispatchers.Main) {
                        listener.listener.onError("16010", "transfer mode is running")
                    }
                    return@withLock
                }
                // If a UDP client already exists for this device, destroy it first
                if (udpClients.containsKey(devId)) {
                    L.w(logTag, "device $devId client is exists, destroy old client first")
                    // Destroying the old client before createClient keeps at most one client id
                    // per device in udpClients.
                    val oldClient = udpClients[devId]!!
                    ThingNetworkApi.destroyClient(oldClient)
                    udpClients.remove(devId)
                }

                // Mark transfer mode engaged
                transferModes[devId] = transferMode

                ThingNetworkApi.setUdpFileDir(udpConfig.fileDir)
                ThingNetworkApi.setUploadDir(udpConfig.fileDir)
                // The key is the UTF-8 bytes of the string exactly as given.
                val aesKey: ByteArray = udpConfig.aesKey.toByteArray(Charsets.UTF_8)
                val res = ThingNetworkApi.createClient(
                    aesKey,
                    udpConfig.localUdpPort,
                    udpConfig.remoteIpAddress,
                    udpConfig.remoteUdpPort,
                    udpConfig.fileDir,
                    udpClientCallbackBridge,
                    30
                )

                // Only a positive result is a client id; zero or a negative code is treated as
                // failure.
                if (res > 0) {
                    L.i(logTag, "$devId create client success: $res")
                    val sock = ThingNetworkApi.getBatchUdpSock(res)
                    // A negative fd skips binding, but the client is still stored and the mode
                    // still becomes UDP.
                    if (sock >= 0) {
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
                    // The raw-data callback is attached before the id is published in udpClients
                    // and the mode is set to UDP.
                    ThingNetworkApi.batchUdpSetRawDataCallback(res, udpPackListener)
                    udpClients[devId] = res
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

    private fun onBatchUdpStatusSent(devId: String, seq: Long, errorCode: Int) {
        L.i(logTag, "$devId 0x15 sent via batchUdp: seq=$seq errorCode=$errorCode")
    }

    @Synchronized
    fun stopUdpMode(devId: String) {
        L.i(logTag, "start close $devId UDP mode")
        val res = udpClients[devId]
        if (res != null) {
            ThingNetworkApi.destroyClient(res)
        }
        udpClients.remove(devId)

        // Cancel and remove any active transfer job for this device
        jobs.remove(devId)?.run {
            cancel()
            L.i(logTag, "$devId jobs remove")
        }
        activeFileInfos.remove(devId)

        // Clear any pending files for this device
        udpPendingFiles.remove(devId)

        // Clear transfer mode
        transferModes.remove(devId)
    }
}
