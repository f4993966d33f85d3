package com.calverex.sdk.device.filetrans

import com.calverex.sdk.device.NetworkHandleResolver
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.TcpModeConfig
import com.calverex.smart.sdk.device.filetrans.UdpModeListener
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps at most one native client id per devId in udpClients and allows only one of AP, UDP or TCP
 * mode to run at a time.
 */
class FileTransferImpl {
    /**
     * AP/UDP/TCP 模式互斥状态：同时只能有一个运行。
     */
    private enum class ActiveTransferMode { NONE, AP, UDP, TCP }

    private val scope: CoroutineScope
    private val logTag: String

    // ==================== 状态变量 ====================

    private var currentDevId: String? = null
    /** 设备客户端映射: devId → client */
    private val udpClients = ConcurrentHashMap<String, Long>()
    /** 设备能力回调映射 */
    private val capabilityCallbacks: MutableMap<String, IThingResultCallback<DeviceCapabilities>>
    /** 文件信息映射 */
    private val fileInfos: MutableMap<String, FileInfoModel>

    /** 互斥状态锁：防止并发 start 突破模式互斥 */
    private val apLock: Mutex
    private val taskLock: Mutex
    private val connectTimeoutMillis: Long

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
        L.i(logTag, "start open $devId TCP mode, config: $tcpConfig, mode: $transferMode")
        // @Synchronized only covers launching the coroutine, so the mode exclusion relies on
        // apLock inside it.
        scope.launch {
            // 互斥 critical section：同一时刻只允许一种传输模式运行
            apLock.withLock {
            // The mode check and every later mode change happen under apLock, so two concurrent
            // starts cannot both see NONE. When busy, the existing clients are left untouched.
            if (this@FileTransferImpl.transferMode != ActiveTransferMode.NONE) {
                L.e(logTag, "start TCP mode error, ${this@FileTransferImpl.transferMode} is running")
                launch(Dispatchers.c()) {
                    listener.onTcpModeBusy()
                }
                return@launch
            }
            // 重复启动：先销毁旧 client
            if (udpClients.containsKey(devId)) {
                L.w(logTag, "device $devId tcp client exists, destroy old client first")
                // A repeated start for the same devId destroys the previous client first, so it
                // does not stay alive once its map entry is replaced.
                val oldCId = udpClients[devId]!!
                ThingNetworkApi.destroyTcpClient(oldCId)
                udpClients.remove(devId)
            }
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
            when {
                // Only a positive id counts as created. Zero or a negative value is passed to
                // onTcpCreateFailed as the error.
                cId > 0 -> {
                    L.i(logTag, "$devId create tcp client success: $cId")
                    // 提取 socket fd 并通过 ThingNetworkBinder 绑定到网络
                    val sock = ThingNetworkApi.getTcpSock(cId)
                    if (sock < 0) {
                        L.e(logTag, "$devId getTcpSock failed")
                        // The client is already created, so it is destroyed here and the mode is
                        // reset; nothing is put in udpClients.
                        ThingNetworkApi.destroyTcpClient(cId)
                        this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                        launch(Dispatchers.c()) {
                            listener.onTcpSockFailed()
                        }
                    } else {
                        runPendingFlush()
                        // 解析 network handle 后再绑定
                        val resolvedHandle = resolveNetworkHandle(tcpConfig.remoteIpAddress, tcpConfig.networkHandle)
                        // The socket is bound before tcpStartConnect, so the connection attempt
                        // starts on the resolved network.
                        ThingNetworkBinder.getInstance().bindNetwork(
                            resolvedHandle,
                            sock
                        )
                        L.i(logTag, "$devId bindNetwork tcp fd=$sock handle=$resolvedHandle (business=${tcpConfig.networkHandle})")
                        val rc = ThingNetworkApi.tcpStartConnect(cId)
                        if (rc != 0) {
                            L.e(logTag, "$devId tcpStartConnect failed rc=$rc")
                            ThingNetworkApi.destroyTcpClient(cId)
                            this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                            launch(Dispatchers.c()) {
                                listener.onTcpConnectFailed(rc)
                            }
                        } else {
                            // The client is stored and the mode becomes TCP only when rc is 0. On
                            // every failure path, udpClients has no entry for devId.
                            ThingNetworkApi.tcpSetRawDataCallback(cId,udpPackListener)
                            udpClients[devId] = cId
                            this@FileTransferImpl.transferMode = ActiveTransferMode.TCP
                            launch(Dispatchers.c()) {
                                listener.onTcpModeStarted()
                            }
                        }
                    }
                }
                else -> {
                    L.e(logTag, "$devId create tcp client error: $cId")
                    this@FileTransferImpl.transferMode = ActiveTransferMode.NONE
                    launch(Dispatchers.c()) {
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
        // A handle of zero or less means the caller gave none, so it is looked up from the
        // address. A null address is passed as an empty string.
        if (callerHandle > 0L) return callerHandle
        return NetworkHandleResolver.resolveHandle(ThingSmartSdk.getApplication(), remoteIpAddress ?: "")
    }

}
