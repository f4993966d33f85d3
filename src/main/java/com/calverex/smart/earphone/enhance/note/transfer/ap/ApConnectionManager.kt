/*
 * Manages one device's access-point file transfer. openDeviceAp asks the device to open its
 * hotspot, waits three seconds, and joins that WiFi network through WifiConnector. It then queries
 * the device's transfer capability and collects the startFileServer event flow, passing start and
 * stop events to ApConnectionCallback. Every failure goes through onApConnectError, which closes
 * the AP in the background and notifies both TransferObserver and the earphone event service.
 * activeCapability, activeCmdChannel and startTime are shared across coroutines launched on the
 * injected scope, so a later connection attempt overwrites the values of an earlier one.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap

import android.annotation.SuppressLint
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.note.NoteErrorCode
import com.calverex.smart.earphone.enhance.note.getDeviceBean
import com.calverex.smart.earphone.enhance.note.transfer.DeviceFileTransferHelper
import com.calverex.smart.earphone.enhance.note.transfer.TransferObserver
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.earphone.enhance.utils.WifiUtils
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.TransferMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AP 连接管理器 - 发起 AP 连接和启动文件服务器
 *
 * 管理设备 AP 连接的完整生命周期：
 * 1. 发起 AP 连接请求 (openDeviceAp / connectAPAndLoad)
 * 2. 连接到 WiFi (WifiConnector)
 * 3. 启动文件服务器 (DeviceFileTransferHelper.startFileServer)
 * 4. 关闭 AP 连接 (closeDeviceAp)
 *
 * 上层回调通过 [ApConnectionCallback] 通知连接结果，
 * 通过 [TransferObserver] 通知状态变化。
 */
class ApConnectionManager(
    private val transferHelper: DeviceFileTransferHelper,
    private val coroutineScope: CoroutineScope,
    private val transferObserver: TransferObserver
) {

    /**
     * The same connector instance is used both to join the hotspot and to disconnect from it in
     * releaseWifi.
     */
    private val wifiConnector = WifiConnector()
    /**
     * Starts as UDP with Normal mode and is replaced only when queryDeviceAbilities succeeds in
     * startAPServer. This value is what onServerStarted receives.
     */
    private var activeCapability: DeviceTransferCapability = DeviceTransferCapability(cmdChannel = CmdChannel.UDP, TransferMode.Normal)
    /**
     * onApConnectError closes the AP over this channel. Until a capability query succeeds it is
     * UDP, so failures before the query always close over UDP.
     */
    private var activeCmdChannel: CmdChannel = activeCapability.cmdChannel

    companion object {
        private const val TAG = "AIBUDS_NOTE_ApConnectionManager"
    }

    /**
     * Set when openDeviceAp starts a request. startAPServer reports it together with the current
     * time once the hotspot is joined, giving the open-to-connect span.
     */
    private var startTime = 0L

    /**
     * AP 连接生命周期回调，由上层实现。
     */
    interface ApConnectionCallback {
        /**
         * 文件服务器已启动完毕，可以开始传输。
         * @param capability 设备传输能力
         */
        fun onServerStarted(deviceId: String, capability: DeviceTransferCapability)

        /**
         * 文件服务器已停止。
         */
        fun onServerStopped(deviceId: String)
    }

    /**
     * Runs inside the coroutine launched by openDeviceAp, after its three-second wait. On a
     * successful WiFi join it continues to startAPServer, and on failure it goes to the shared
     * error path.
     */
    @SuppressLint("NewApi", "MissingPermission")
    private fun connectAPAndLoad(
        deviceId: String,
        channel: Int,
        info: APInfo,
        callback: ApConnectionCallback?
    ) {
        L.d(TAG, "connectAPAndLoad - ssid:${info.ssid}")
        // 1: 正在连接热点
        updateApConnectState(deviceId, channel, 1)

        val appContext = MicroContext.getApplication().applicationContext

        wifiConnector.connectToWifi(
            appContext,
            info.ssid,
            info.pwd,
            object : IThingResultCallback<String?> {
                // The address may be null or empty. determineGatewayIpAddress then falls back to
                // the WiFi gateway.
                override fun onSuccess(address: String?) {
                    startAPServer(deviceId, channel, address, callback)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(
                        TAG,
                        "connectAPAndLoad onError: ${errorCode}   errorMessage: ${errorMessage}"
                    )
                    // A null error code falls back to the CONNECT_HOTSPOT_FAILED code. The
                    // reported message is always the fixed text for that code, and the connector's
                    // errorMessage is only logged.
                    onApConnectError(
                        deviceId, channel,
                        errorCode ?: NoteErrorCode.CONNECT_HOTSPOT_FAILED.codeStr(),
                        NoteErrorCode.CONNECT_HOTSPOT_FAILED.msg
                    )
                }
            }
        )
    }

    /**
     * 根据 WiFi 连接回调的 address 或 WiFi 网关来确定文件服务器 IP 地址。
     */
    private fun determineGatewayIpAddress(address: String?): String {
        // A non-empty callback address is used unchanged. Only a null or empty address triggers
        // the gateway lookup.
        if (!address.isNullOrEmpty()) {
            return address
        }
        val appContext = MicroContext.getApplication().applicationContext
        return WifiUtils.getGatewayIpAddress(appContext)
    }

    /**
     * 处理 startFileServer Flow 发出的文件传输服务器事件。
     */
    private suspend fun handleFileServerEvent(
        deviceId: String,
        channel: Int,
        event: DeviceFileTransferHelper.FileServerEvent,
        callback: ApConnectionCallback?
    ) {
        // Called once for each event the flow emits. Because it suspends, the next event is not
        // handled until this one returns.
        when (event) {
            is DeviceFileTransferHelper.FileServerEvent.Started -> {
                L.i(
                    TAG,
                    "startAPServer - startAPServer: result=${event.success}, message=${event.message}"
                )
                if (event.success) {
                    // Waits 300 ms after a successful start before reporting it. During the wait,
                    // later events from the flow are held back.
                    delay(300)
                    callback?.onServerStarted(deviceId, activeCapability)
                } else {
                    // Resources are released here because onApConnectError closes the AP with
                    // needRelease false, so it does not release them again on the normal path.
                    releaseResources()
                    onApConnectError(
                        deviceId, channel,
                        NoteErrorCode.OPEN_HOTSPOT_FAILED.codeStr(),
                        "File server start failed: ${event.message}"
                    )
                }
            }

            is DeviceFileTransferHelper.FileServerEvent.Stopped -> {
                L.i(TAG, "startAPServer - Stopped")
                // A stop only notifies the callback. WiFi and the file server are not released
                // here.
                callback?.onServerStopped(deviceId)
            }
        }
    }

    /**
     * AP 连接失败的统一错误处理流程：关闭 AP、通知观察者、更新耳机事件。
     */
    private fun onApConnectError(
        deviceId: String,
        channel: Int,
        errorCode: String,
        errorMessage: String
    ) {
        // closeDeviceAP launches and returns at once, so the observer and event service below can
        // be notified before the close finishes.
        closeDeviceAP(deviceId, activeCmdChannel, false)
        transferObserver.onApError(deviceId, errorCode, errorMessage)
        // If the event service or its noteEventManager is null, the failure is simply not reported
        // there.
        serviceOf(AbsEarphoneEventService::class)?.noteEventManager?.apply {
            onNoteOpenApFailureInfo(false, errorCode, errorMessage)
        }
    }

    /**
     * 停止文件服务器并断开 WiFi 连接，释放 AP 连接资源。
     */
    private fun releaseResources() {
        // Disconnects WiFi first, then stops the file server, with no delay, unlike
        // releaseWifiAndStopFileServer.
        releaseWifi()
        transferHelper.stopFileServer()
    }

    /**
     * 断开当前 WiFi 连接。
     */
    private fun releaseWifi() {
        wifiConnector.disconnect(MicroContext.getApplication().applicationContext)
    }

    /**
     * 延迟后释放 WiFi 和停止文件服务器。
     */
    private suspend fun releaseWifiAndStopFileServer() {
        delay(300)
        releaseWifi()
        transferHelper.stopFileServer()
    }

    /**
     * 启动文件传输服务器，并通过回调通知上层启动完成或失败。
     */
    private fun startAPServer(
        deviceId: String,
        channel: Int,
        address: String?,
        callback: ApConnectionCallback?
    ) {
        L.i(TAG, "startAPServer - Starting AP server for device: $deviceId")
        // 2: 热点已连接
        updateApConnectState(deviceId, channel, 2)
        // Reports a successful open (true with null code and message) and the time span from
        // startTime to now. This happens before the device lookup and server start, which can
        // still fail.
        serviceOf(AbsEarphoneEventService::class)?.noteEventManager?.apply {
            onNoteOpenApFailureInfo(true, null, null)
            onNoteOpenApInfo(deviceId, startTime, System.currentTimeMillis())
        }

        val gatewayIpAddress = determineGatewayIpAddress(address)
        val deviceBean = getDeviceBean(deviceId)
        // If the device is unknown, no server is started and the error path closes the AP.
        if (deviceBean == null) {
            L.e(TAG, "startAPServer - Device not found: $deviceId")
            onApConnectError(
                deviceId, channel, RecordErrorCode.UNKNOWN.codeStr(),
                "device not found"
            )
            return
        }
        val apModeTransferConfig = buildApModeConfig(deviceBean, gatewayIpAddress)

        L.d(TAG, "startAPServer - remoteIpAddress: $gatewayIpAddress")

        // collect suspends until the flow completes. The try therefore covers the whole server
        // lifetime, and an exception during collection also releases resources and reports
        // OPEN_HOTSPOT_FAILED.
        coroutineScope.launch {
            try {
                val capability = transferHelper.queryDeviceAbilities(deviceId)
                // Stored before the server starts, so both onServerStarted and any later error
                // close use the channel the device reported.
                activeCmdChannel = capability.cmdChannel
                activeCapability = capability
                L.w(TAG, "startAPServer - remoteIpAddress: $gatewayIpAddress, cmdChannel: ${capability.cmdChannel}")

                val cmdChannel = capability.cmdChannel
                transferHelper.startFileServer(apModeTransferConfig, cmdChannel)
                    .collect { event -> handleFileServerEvent(deviceId, channel, event, callback) }
            } catch (e: Exception) {
                L.e(TAG, "startAPServer - Error: ${e.message}", e)
                releaseResources()
                onApConnectError(
                    deviceId, channel,
                    NoteErrorCode.OPEN_HOTSPOT_FAILED.codeStr(),
                    "Failed to start file server: ${e.message}"
                )
            }
        }
    }

    /**
     * Build the [FileTransferConfig] for AP mode from the device bean and gateway IP.
     */
    private fun buildApModeConfig(deviceBean: DeviceBean, gatewayIpAddress: String): FileTransferConfig {
        // The config sets only the device's local key as the UDP secure key and the server IP.
        return FileTransferConfig.Builder()
            .udpSecureKey(deviceBean.localKey)
            .remoteIpAddress(gatewayIpAddress)
            .build()
    }

    /**
     * States 0, 1 and 2 come from openDeviceAp, connectAPAndLoad and startAPServer respectively.
     */
    private fun updateApConnectState(deviceId: String, channel: Int, apConnectState: Int) {
        transferObserver.onApConnectStateChanged(deviceId, channel,apConnectState)
    }


    /**
     * 异步关闭设备 AP 连接并释放资源。
     */
    fun closeDeviceAP(devId: String, cmdChannel: CmdChannel = CmdChannel.UDP, needRelease: Boolean = true) {
        // Runs in the background. Callers get no result or error back; failures are only logged by
        // closeDeviceAPSync.
        coroutineScope.launch {
            closeDeviceAPSync(devId, cmdChannel, needRelease)
        }
    }

    suspend fun closeDeviceAPSync(devId: String, cmdChannel: CmdChannel = CmdChannel.UDP, needRelease: Boolean = true) {
        // If the close throws, the catch block releases WiFi and the server even when needRelease
        // is false, so a failed close from onApConnectError still disconnects. With needRelease
        // true, the finally block also releases after the catch.
        try {
            transferHelper.closeDeviceAp(devId, cmdChannel)
        } catch (e: Exception) {
            L.e(TAG, "closeDeviceAp - Error: ${e.message}", e)
            releaseWifiAndStopFileServer()
            L.e(TAG, "closeDeviceAp - onError: ${e.message}")
        }finally {
            if(needRelease){
                releaseWifiAndStopFileServer()
            }
        }
    }

    /**
     * 开启 AP 连接：延迟 3 秒后连接 WiFi 并启动文件服务器，
     * 通过回调通知上层连接结果。
     */
    fun openDeviceAp(deviceId: String, channel: Int, callback: ApConnectionCallback?) {
        L.i(TAG, "openDeviceAp - Opening AP for device: $deviceId")

        // With WiFi off, the failure goes out as a NOT_CONNECTED_WIFI progress code instead of
        // onApError. No state 0 is sent and the callback is never called.
        if (!ThingNetworkUtils.getWifiEnabled()) {
            L.w(TAG, "openDeviceAp: WiFi not enabled, devId=$deviceId")
            transferObserver.onProgressUpdated(deviceId, channel, NoteErrorCode.NOT_CONNECTED_WIFI.code)
            return
        }
        // 0: 开始开启热点
        updateApConnectState(deviceId, channel, 0)
        startTime = System.currentTimeMillis()
        coroutineScope.launch {
            try {
                // Any exception here goes to FETCH_HOTSPOT_ROUTER_FAILED. This includes one thrown
                // synchronously by connectAPAndLoad; errors from the WiFi callback or the server
                // coroutine take their own paths instead.
                val info = transferHelper.openDeviceAP(deviceId)
                // Waits three seconds between getting the hotspot credentials and trying to join
                // that network.
                delay(3000)
                connectAPAndLoad(deviceId, channel, info, callback)
            } catch (e: Exception) {
                L.e(TAG, "openDeviceAp failed: ${e.message}", e)
                onApConnectError(
                    deviceId, channel,
                    NoteErrorCode.FETCH_HOTSPOT_ROUTER_FAILED.codeStr(),
                    NoteErrorCode.FETCH_HOTSPOT_ROUTER_FAILED.msg
                )
            }
        }
    }
}
