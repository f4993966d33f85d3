package com.calverex.sdk.device.filetrans

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.ble.api.OnBleSendChannelListener
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.ThingNetworkApi
import com.calverex.smart.android.device.ThingNetworkBinder
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.Error
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class FileTransferImpl {
    private var enabled = false
    private var currentFile: File? = null
    private var fileServerListener: FileServerListener? = null
    private lateinit var devId: String
    private val udpClientIds = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val fileQueues = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()
    private val partCounts = ConcurrentHashMap<String, Int>()
    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    private val tcpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()
    private val pendingCounts = ConcurrentHashMap<String, Int>()
    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    private val fileDevIds = ConcurrentHashMap<String, String>()
    private val counters = ConcurrentHashMap<String, Int>()
    private val activeTasks: MutableSet<String>
    private val logTag: String
    private val timeoutMs: Long
    private val intervalMs: Long
    private val coroutineScope: CoroutineScope
    private val transferMutex: Mutex
    private val fileListCallbacks: MutableMap<String, IThingResultCallback<List<FileInfoModel>>>
    private val apInfoCallbacks: MutableMap<String, IThingResultCallback<APInfo>>
    private val jobs: MutableMap<String, Job>
    private val lastActiveTimes: ConcurrentHashMap<String, Long>

    enum class ActiveTransferMode {
        NONE,
        AP,
        UDP,
        TCP
    }

    fun findListener(
        fileId: String,
        deviceId: String,
    ): FileTransferListener? {
        // transfer type 3 marks a TCP transfer
        val transferType = counters[fileId]
        // A missing or non-3 type falls back to the UDP listener map.
        return if (transferType != null && transferType == 3) {
            tcpListeners[deviceId]
        } else {
            listeners[deviceId]
        }
    }

    private fun processNextTcpFile(deviceId: String) {
        // A cancelled device gets no further files: its queue is emptied and the listener is told
        // the batch finished.
        if (cancelFlags[deviceId] == true) {
            L.i(logTag,
                "TCP transfer cancelled for $deviceId, skip next file in processNextTcpFile")
            tcpPendingFiles[deviceId]?.clear()
            val listener = tcpListeners[deviceId]
            listener?.onFinish(deviceId)
            return
        }
        val queue = tcpPendingFiles[deviceId]
        if (queue == null || queue.isEmpty()) {
            L.i(logTag, "TCP transfer queue for device $deviceId is empty. Finishing.")
            val listener = tcpListeners[deviceId]
            listener?.onFinish(deviceId)
            return
        }
        val clientId = tcpClientIds[deviceId]
        // Without a client every queued file is reported as a GET failure with code -1 and the
        // queue is dropped. onFinish is not called on this path.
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
            tcpPendingFiles.remove(deviceId)
            return
        }
        // The head is removed before the download starts, so each file is requested once.
        val model = queue.removeFirst()
        L.i(logTag,
            "processNextTcpFile next TCP file for device $deviceId: ${model.fileId}")
        fileDevIds[model.fileId] = deviceId
        // Type 3 makes findListener route this file's events to tcpListeners.
        counters[model.fileId] = 3
        // The mode defaults to 0 when none is stored for the device.
        val mode = pendingCounts[deviceId] ?: 0
        L.d(logTag,
            "Starting TCP download for file ${model.fileId} with mode " + "$mode")
        ThingNetworkApi.tcpDownloadFileWithMode(clientId,
            model.fileType,
            model.fileId.toByteArray(StandardCharsets.UTF_8),
            mode)
    }

    suspend fun publishTransparentDataAsync(
        deviceId: String,
        sendBytes: ByteArray,
        timeoutSec: Long,
        needResponse: Boolean = true,
        needResumeTimeout: Boolean = true,
    ): Result<Unit> {
        // Resumes at most once: whichever of timeout, send failure or send success gets there
        // first, and each checks isActive, because a second resume would throw. If bleManagerOf()
        // returns null nothing is sent and only the timeout resumes, with a failure.
        return suspendCancellableCoroutine<Result<Unit>> { cont ->
            val timeoutJob = coroutineScope.launch {
                // Seconds to milliseconds, e.g. timeoutSec 5 waits 5000 ms.
                kotlinx.coroutines.delay(timeoutSec * 1000)
                if (cont.isActive) {
                    L.e(logTag,
                        "BLE transparent data send TIMEOUT after $timeoutSec seconds for devId=$deviceId")
                    cont.resume(Result.failure(IOException("BLE transparent data send timeout")))
                }
            }

            val callback = object : OnBleSendChannelListener {
                override fun onSuccess() {
                    L.i(logTag,
                        "BLE send success for device $deviceId, needResumeTimeout: $needResumeTimeout")
                    // The timeout job is kept per device rather than cancelled. With
                    // needResumeTimeout false a successful send leaves the call suspended, so only
                    // the timeout, a failure or cancellation ends it.
                    jobs[deviceId] = timeoutJob
                    if (needResumeTimeout && cont.isActive) {
                        cont.resume(Result.success(Unit))
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    L.e(logTag,
                        "BLE send failure for device $deviceId: code=$code, msg=$msg")
                    timeoutJob.cancel()
                    if (cont.isActive) {
                        cont.resume(Result.failure(IOException(msg ?: "send error code: $code")))
                    }
                }
            }

            cont.invokeOnCancellation {
                L.d(logTag, "BLE send cancelled for device $deviceId")
                timeoutJob.cancel()
            }

            bleManagerOf()?.publishTransparentData(deviceId,
                sendBytes,
                needResponse,
                callback)
        }
    }

    private fun stopBleFileUpload() {
        val iThingBlePlugin = PluginManager.service(IThingBlePlugin::class.java) ?: run {
            L.e(logTag, "[bleFileUpload] iThingBlePlugin is NULL")
            return
        }
        val bleManager = iThingBlePlugin.thingBleManager ?: run {
            L.e(logTag, "[bleFileUpload] bleManager is NULL")
            return
        }
        // This uses the class-level devId, not a parameter, and throws if that lateinit field was
        // never set. No callback is given, so the stop result is not reported.
        val channelMap = mapOf("devId" to devId,
            "command" to "stop",
            "type" to 1,
            "filePath" to "")
        bleManager.postDataChannel(channelMap, null)
        L.i(logTag, "stopBleFileUpload: stop ble file upload")
    }

    private fun initNetworkBinder() {
        ThingNetworkBinder.getInstance().init({ clientId, code -> findNetwork(clientId, code) },
            NetworkBinderCallback())
    }

    companion object {
        fun closeDeviceAp2(fileTransferImpl: FileTransferImpl, clientId: Long, code: Int) {
            // Returns at once; closeDeviceApTask runs on the IO dispatcher.
            fileTransferImpl.coroutineScope.launch(Dispatchers.IO) {
                closeDeviceApTask(fileTransferImpl, clientId, code)
            }
        }
    }

    @Synchronized
    fun stopUdpMode(devId: String) {
        L.i(logTag, "stop $devId UDP mode")
        // @Synchronized covers only the launch. The teardown runs later under transferMutex, so
        // the client and maps may still exist when this method returns.
        coroutineScope.launch {
            transferMutex.withLock {
                val udpCid = udpClientIds[devId]
                if (udpCid != null) {
                    ThingNetworkApi.destroyClient(udpCid)
                    udpClientIds.remove(devId)
                    listeners.remove(devId)
                    partCounts.remove(devId)
                    fileQueues.remove(devId)
                    // drop the UDP transfers (types 1 and 2) of this device
                    val matchingFileIds = fileDevIds.filterValues { it == devId }.keys
                    matchingFileIds.forEach { fileId ->
                        val counter = counters[fileId]
                        // Only types 1 and 2 are removed, so a TCP transfer (type 3) on the same
                        // device keeps its state.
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
                // The mode is reset even when no client was found, but only if the active mode is
                // UDP.
                if (transferMode == ActiveTransferMode.UDP) {
                    transferMode = ActiveTransferMode.NONE
                }
            }
        }
    }

    private fun describeOperation(opcode: Int): String {
        // These labels are for log messages only; any other opcode gives "unknown".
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
}
