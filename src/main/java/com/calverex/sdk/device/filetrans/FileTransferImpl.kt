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

internal class FileTransferImpl {

    private val logTag = FileTransferConstants.LOG_TAG
    private var config: FileTransferConfig? = null
    private var baseDir: File? = null
    private var serverListener: FileServerListener? = null
    private var transferListener: FileTransferListener? = null
    private lateinit var currentDevId: String
    private val errorMessage: String

    companion object {
        @JvmStatic
        fun onTransferUpdate(reqId: Long, progress: Int) {
            // Progress updates are ignored.
        }
    }

    // Whether the local file server has been started.
    private var httpServerReady = false

    // UDP session handle, -1 when no session exists.
    private var udpSessionId: Long = -1L

    private val apLock = Mutex()
    private val fileListLock = Mutex()
    private val apInfoLock = Mutex()
    private val cacheMutex = Mutex()

    /**
     * These plain HashMaps are read and removed through removeCallback under a paired Mutex.
     * capabilityCallbacks uses apLock, apInfoCallbacks uses apInfoLock, and responseCallbacks uses
     * cacheMutex.
     */
    private val capabilityCallbacks: MutableMap<String, IThingResultCallback<DeviceCapabilities>> = HashMap()
    private val fileListCallbacks: MutableMap<String, IThingResultCallback<List<FileInfoModel>>> = HashMap()
    private val apInfoCallbacks: MutableMap<String, IThingResultCallback<APInfo>> = HashMap()
    private val responseCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()
    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()

    private val cancelCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = HashMap()
    private val scope = CoroutineScope(Dispatchers.IO)
    private val jobs: MutableMap<String, Job> = HashMap()

    private val deviceTimestamps = ConcurrentHashMap<String, Long>()

    private val udpClients = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val udpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    private val udpClientCallbackBridge = UdpClientCallbackBridge()
    private val transferModes = ConcurrentHashMap<String, Int>()

    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    private val tcpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    private val activeFileInfos: MutableMap<String, FileInfoModel> = HashMap()
    private val udpPackListener = UdpPackListener()
    private val httpListener = ProgressBridge()

    private val pendingCounts = ConcurrentHashMap<String, Int>()
    private val ackMutex = Mutex()
    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    private val cancelledByDevice = ConcurrentHashMap<String, Boolean>()
    private val fileDevIds = ConcurrentHashMap<String, String>()
    private val fileSizes = ConcurrentHashMap<String, Long>()
    private val errorCountByDevice = ConcurrentHashMap<String, Int>()
    private val transferLock = Mutex()

    private val bleLock = Mutex()
    @Volatile
    private var activeSession: BleTransferSession? = null

    private enum class ActiveTransferMode { NONE, AP, UDP, TCP }
    private var transferMode: ActiveTransferMode = ActiveTransferMode.NONE

    private fun closeTransport() {
        // Closing is idempotent. A missing UDP session only logs a warning, and resetting the id
        // to -1 and the flag to false means a second call skips both teardown steps.
        if (udpSessionId == -1L) {
            L.w(logTag, "closeTransport: udp session not init")
        } else {
            ThingNetworkApi.destroyUdpSession(udpSessionId)
            udpSessionId = -1
        }

        if (httpServerReady) {
            ThingNetworkApi.stopServer()
            httpServerReady = false
        }
        L.i(logTag, "stop file server.")
    }

    private suspend fun handleDeviceCapabilityResponse(devId: String, response: Any?) {
        // A response of any other type becomes null, and that null is still passed to onSuccess
        // rather than reported as an error.
        val capability = response as? DeviceCapabilities

        L.i(logTag, "Handling device capability response for device $devId: $capability")

        // The callback is removed before it is invoked, so each pending request is answered at
        // most once. Duplicate responses find no entry and are dropped.
        val callback = removeCallback(capabilityCallbacks, apLock, devId)
        callback?.onSuccess(capability)
    }

    private suspend fun handleWifiConfigResponse(devId: String, response: Any?) {
        val apInfo = response as? APInfo

        L.i(logTag, "Handling Wi-Fi config response for device $devId: $apInfo")

        val callback = removeCallback(apInfoCallbacks, apInfoLock, devId)
        // With no pending callback, the response is treated as an ack to a close-AP request sent
        // without one, and it is only logged.
        if (callback != null) {
            callback.onSuccess(apInfo)
        } else {
            L.i(logTag, "[fire-and-forget] 0x11 close AP ack from $devId: $apInfo (not propagated to business)")
        }
    }

    private suspend fun handleTransferReadyResponse(devId: String, response: Any?) {
        // A non-list payload fails the pending request, with errorMessage used as both the error
        // code and the message.
        if (response !is List<*>) {
            L.e(logTag, "Transfer ready response for device $devId is not a List type")
            removeCallback(responseCallbacks, cacheMutex, devId)?.onError(errorMessage, errorMessage)
            return
        }

        L.i(logTag, "Handling transfer ready response for device $devId")

        val validReadyInfos = mutableListOf<FileResponse>()

        // Null elements and elements of any other type are not collected, so they make the size
        // check below fail.
        response.forEach { item ->
            when (item) {
                is FileResponse -> validReadyInfos.add(item)
                else -> {}
            }
        }

        // This is all-or-nothing: one foreign element fails the whole batch. An empty list
        // succeeds with an empty result.
        if (validReadyInfos.size == response.size) {
            removeCallback(responseCallbacks, cacheMutex, devId)?.onSuccess(validReadyInfos)
        } else {
            L.e(logTag, "Transfer ready response for device $devId contains non-ReadyFileInfo elements")
            removeCallback(responseCallbacks, cacheMutex, devId)?.onError(errorMessage, errorMessage)
        }
    }
}
