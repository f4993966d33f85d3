package com.calverex.sdk.device.filetrans

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

class FileTransferImpl(
) {
    private var serverListener: FileServerListener? = null

    private var transferListener: FileTransferListener? = null

    /**
     * Reading this before the first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDevId: String

    /**
     * Volatile makes a new session visible to other threads, but a read followed by a write is
     * still not atomic.
     */
    @Volatile
    private var activeSession: FileTransferTask? = null

    /**
     * ConcurrentHashMap rejects null keys and values, so every id and value put here must be
     * non-null.
     */
    private val udpClients = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()

    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val tcpListeners = ConcurrentHashMap<String, FileTransferListener>()
    /**
     * The map is concurrent, but each ArrayDeque in it is not synchronized, so updates to one
     * queue are not made atomic by the map.
     */
    private val tcpPendingFiles = ConcurrentHashMap<String, ArrayDeque<FileInfoModel>>()

    private val cancelFlags = ConcurrentHashMap<String, Boolean>()
    private val fileDevIds = ConcurrentHashMap<String, String>()
    private val errorCounters = ConcurrentHashMap<String, Int>()

    private val logTag: String

    private val ackTimeout: Long
    private val tcpTimeout: Long
    private val udpTimeout: Long
    private val packetTimeout: Long
    private val httpTimeout: Long
    private val connectTimeout: Long

    private val label: String

    private val ackMutex: Mutex
    private val apLock: Mutex
    private val udpLock: Mutex
    private val tcpLock: Mutex
    private val httpLock: Mutex
    private val sessionLock: Mutex

    private val capabilityCallbacks: MutableMap<String, IThingResultCallback<DeviceCapabilities>>
    private val fileListCallbacks: MutableMap<String, IThingResultCallback<List<FileInfoModel>>>
    private val apInfoCallbacks: MutableMap<String, IThingResultCallback<APInfo>>
    private val responseCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>>
    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>>

    private val jobs: MutableMap<String, Job>

    private val deviceTimestamps: ConcurrentHashMap<String, Long>

    private val fileInfos: MutableMap<String, FileInfoModel>

    private fun stopHttpServer() {
        L.i(logTag, "http server stop")
        // The listener is notified before it is cleared, so a repeated call finds null and does
        // not fire onStopped again.
        serverListener?.onStopped()
        serverListener = null
    }

    enum class ActiveTransferMode {
        NONE,
        AP,
        UDP,
        TCP
    }

    // Transfer session of one device: target file, listener and its queue of files.
    class FileTransferTask(
        val devId: String,
        val file: File?,
        val listener: FileTransferListener?,
        val queue: ArrayDeque<FileInfoModel>
    ) {
        /**
         * Volatile so that state and pause changes made on one thread are seen on others.
         */
        @Volatile
        var state: Int = 0

        @Volatile
        var paused: Boolean = false
    }
}
