package com.calverex.smart.earphone.enhance.note

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.listener.IAIFileDownloadService
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.note.transfer.DataTransformer
import com.calverex.smart.earphone.enhance.note.transfer.DeviceFileTransferHelper
import com.calverex.smart.earphone.enhance.note.transfer.DownloadSessionManager
import com.calverex.smart.earphone.enhance.note.transfer.DownloadStopHandler
import com.calverex.smart.earphone.enhance.note.transfer.DownloadWorker
import com.calverex.smart.earphone.enhance.note.transfer.FileListFetcher
import com.calverex.smart.earphone.enhance.note.transfer.FileProgressHandler
import com.calverex.smart.earphone.enhance.note.transfer.FileTransformProcessor
import com.calverex.smart.earphone.enhance.note.transfer.ProgressNotifier
import com.calverex.smart.earphone.enhance.note.transfer.RecordObserver
import com.calverex.smart.earphone.enhance.note.transfer.TransferObserver
import com.calverex.smart.earphone.enhance.note.transfer.ap.ApConnectionManager
import com.calverex.smart.earphone.enhance.note.transfer.ap.NoteTransferSpeedMonitor
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel
import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy
import com.calverex.smart.interior.api.IThingUserListenerPlugin
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Delegate for offline file download service.
 * Manages the file transfer lifecycle between earbuds and mobile device via BLE/AP channels.
 *
 * Implements [TransferObserver] to receive internal events from the transfer components.
 */
class AIFileDownloadServiceDelegate : IAIFileDownloadService, TransferObserver {

    companion object {
        // Logging tag prefix
        private const val TAG = "AIBUDS_NOTE_"
    }

    /** Coroutine scope for async operations */
    private var serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Session cache manager */
    private val sessionManager = DownloadSessionManager()

    /** Transfer channel helper */
    internal val transferHelper = DeviceFileTransferHelper()

    /** Data format transformer */
    private val dataTransformer = DataTransformer()

    /** Progress and error notifier */
    private val notifier = ProgressNotifier(dataTransformer)

    /** Speed monitor for AP transfer */
    private val transferSpeedMonitor = NoteTransferSpeedMonitor(this)

    /** File transform processor */
    private val transformProcessor = FileTransformProcessor(sessionManager, dataTransformer, serviceScope, this)

    /** Download progress handler */
    private val progressHandler = FileProgressHandler(
        sessionManager,
        transferHelper,
        transformProcessor,
        transferSpeedMonitor,
        serviceScope,
        this
    )

    /** AP connection state machine */
    private val apConnectionManager = ApConnectionManager(
        transferHelper,
        serviceScope,
        this
    )

    /** Download worker (BLE/AP channel) */
    private val downloadWorker = DownloadWorker(
        transferHelper,
        sessionManager,
        progressHandler,
        apConnectionManager,
        serviceScope
    )

    /** File list fetcher */
    private val fileListFetcher = FileListFetcher(
        transferHelper,
        sessionManager,
        serviceScope
    )

    /** Stop handler */
    private val stopHandler = DownloadStopHandler(
        sessionManager,
        downloadWorker,
        apConnectionManager,
        transferSpeedMonitor,
        serviceScope,
        this
    )

    /**
     * Built lazily, so the observer exists only once loadOfflineFile or ensureTransform first uses
     * it.
     */
    private val recordObserver: RecordObserver by lazy {
        RecordObserver(stopHandler)
    }

    private var hasInitBleChannel = false

    /** Registered progress callback */
    private var progressCallback: IOfflineFilesProgress? = null

    /**
     * This runs after the property initializers above, so transferHelper and stopHandler already
     * exist when the listener is registered.
     */
    init {
        // Listen for app logout to clean up all transfer resources
        val iThingUserPlugin = PluginManager.service(IThingUserListenerPlugin::class.java)
        if (iThingUserPlugin != null) {
            iThingUserPlugin.registerLogoutListener {
                // Teardown is launched on serviceScope and is not awaited. The flag reset and stop
                // below run at once.
                serviceScope.launch { transferHelper.destroyBLEChannel() }
                // Resetting the flag makes the next getDeviceOfflineFileStatus set up the BLE
                // channel again.
                hasInitBleChannel = false
                stopFileTransfer()
            }
        }
    }

    /**
     * Auto-start BLE transfer if no active session exists.
     *
     * @param devId Device ID to start auto-transfer for
     */
    private fun autoTransfer(devId: String) {
        // Only one session may be active across all devices, so an active session on any device
        // blocks auto-transfer.
        if (sessionManager.hasAnyActiveSession()) {
            return
        }
        // A session ID of 0 sends loadOfflineFile into its create-new-download branch.
        loadOfflineFile(devId, NoteTransferChannel.BLE.channel, 0, progressCallback)
    }

    /**
     * Switch between BLE and AP download channel for an active session.
     * Stops the current download with the matching switch strategy.
     *
     * @param devId Device ID
     * @param sessionId Current active session ID
     * @param currentChannel Current active channel
     * @param newChannel Target channel to switch to
     */
    private fun changeDownloadWorker(devId: String, sessionId: Long, currentChannel: Int, newChannel: Int) {
        // Any channel that is not AP mode, including invalid ones, switches to BLE.
        val strategy = if (NoteTransferChannel.isApMode(newChannel)) {
            StopStrategy.SWITCH_TO_AP
        } else {
            StopStrategy.SWITCH_TO_BLE
        }
        stopDownload(devId, sessionId, currentChannel, strategy)
    }

    /**
     * Check if the transfer completed naturally (all files downloaded and transcoded).
     * If so, trigger cleanup of all resources.
     *
     * @param devId Device ID to check
     * @param session Session to check completion for
     */
    private fun checkNaturalCompletion(devId: String, session: DownloadSessionManager.DownloadSession) {
        // All three must hold: status 2 (ended), nothing left to download, and nothing still being
        // transcoded. Otherwise this returns with no cleanup.
        when {
            session.downloadStatus.get() != 2 -> return
            session.toBeDownloaded.isNotEmpty() -> return
            session.transformingFiles.isNotEmpty() -> return
        }

        L.i(TAG, "checkNaturalCompletion - transfer naturally completed, cleaning up devId=$devId")
        // Notify convert manager that all downloads have completed
        transformProcessor.fileConvertManager.setTransferEnd()
        clearCache(devId)
    }

    /**
     * Clear cached session and file ID mapping for a device.
     *
     * @param devId Device ID to clear cache for (null or empty = clear all)
     */
    private fun clearCache(devId: String?) {
        L.i(TAG, "clearCache for device: $devId")

        // A null or empty devId clears the state of every device, not just one.
        if (devId.isNullOrEmpty()) {
            sessionManager.clearAllSessions()
            dataTransformer.clearAllFileIdMaps()
            fileListFetcher.clearRequestState(null)
        } else {
            sessionManager.removeSession(devId)
            dataTransformer.clearFileIdMap(devId)
            fileListFetcher.clearRequestState(devId)
        }

        // The speed monitor is reset even when only one device is cleared.
        transferSpeedMonitor.reset()
    }

    /**
     * Create and initiate download worker for a device via the specified channel.
     *
     * @param devId Device ID to download files for
     * @param channel Transfer channel (BLE or AP)
     */
    private fun createDownloadWorker(devId: String, channel: Int) {
        val session = sessionManager.getSession(devId)
        if (session == null) {
            onError(
                NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                "you must get files first"
            )
            return
        }

        // Success is reported before the duplicate guard, so a caller gets the session ID even
        // when a download is already running and no new worker starts.
        onSuccess(session.sessionId)

        // Guard against duplicate downloads (status 1 = downloading)
        when {
            // A session ID of 0 skips this guard, and only status 1 counts as a duplicate; status
            // 0 or 2 lets a new download start.
            session.sessionId != 0L && session.downloadStatus.get() == 1 -> {
                L.w(TAG, "createDownloadWorker - Download already in progress for device: $devId")
                return
            }
        }

        // Reset transient state for new download
        session.apply {
            // Clearing the switch barrier and status first keeps values left by an earlier run or
            // a channel switch from affecting this one.
            switchBarrier = false
            downloadStatus.set(0)
        }

        if (NoteTransferChannel.isApMode(channel)) {
            // On AP, the worker starts only once the device server reports it has started, with
            // that server's capability. A server stop needs no action here.
            apConnectionManager.openDeviceAp(devId, channel, object : ApConnectionManager.ApConnectionCallback {
                override fun onServerStarted(deviceId: String, capability: DeviceTransferCapability) {
                    downloadWorker.startDownload(deviceId, channel, true, capability)
                }
                override fun onServerStopped(deviceId: String) {
                }
            })
        } else {
            downloadWorker.startDownload(devId, channel, false)
        }
    }

    /**
     * Check if transformation is allowed (blocked during recording).
     */
    private fun ensureTransform(): Boolean {
        // Transcoding is refused while recording. The error goes to the progress callback, and the
        // caller must stop.
        if (recordObserver.isRecording) {
            onError(
                NoteErrorCode.RECORDING_UNABLE_TRANSFORM.codeStr(),
                "is recording unable transform"
            )
            L.e(TAG, "is recording unable transform")
            return false
        }
        return true
    }

    /**
     * Register or unregister the record observer based on the current session download status.
     *
     * @param session The current download session to inspect
     */
    private fun handleDownloadStatus(session: DownloadSessionManager.DownloadSession) {
        // Status 0 changes nothing. On status 2 the observer is unregistered only if no other
        // session is still active.
        when (session.downloadStatus.get()) {
            1 -> recordObserver.register()
            2 -> {
                if (!sessionManager.hasAnyActiveSession()) {
                    recordObserver.unRegister()
                }
            }
        }
    }

    /**
     * Notify registered callbacks of session progress.
     *
     * @param devId Device ID of the session that has progress to report
     * @param session Active download session containing progress data
     * @param channel Active transfer channel (BLE or AP)
     * @param errorCode Optional error code to include in the progress update
     */
    private fun notifySessionProgress(
        devId: String,
        session: DownloadSessionManager.DownloadSession,
        channel: Int,
        errorCode: Int? = null
    ) {
        // A null from the transformer means no progress is sent.
        notifier.transformProgressData(devId, session, channel, errorCode)?.let { data ->
            progressCallback?.onProgress(data)
        }
    }

    /**
     * Stop an ongoing file download operation with a specific stop strategy.
     *
     * @param devId Device ID to stop download for
     * @param sessionId Session ID of the download to stop
     * @param channel Transfer channel being used
     * @param strategy Stop strategy that defines cleanup and restart behavior
     */
    private fun stopDownload(devId: String, sessionId: Long, channel: Int, strategy: StopStrategy) {
        stopHandler.stopDownload(devId, sessionId, channel, strategy)
    }

    /**
     * Update the registered progress callback reference.
     *
     * @param callback New progress callback to register (null is ignored)
     */
    private fun updateProgressCallback(callback: IOfflineFilesProgress?) {
        callback?.let { progressCallback = it }
    }

    // ===========================================================
    // IAIFileDownloadService implementation
    // ===========================================================

    override fun getDeviceOfflineFileStatus(
        devId: String?,
        callback: IRecordCallBack<DeviceOfflineFileStatus>
    ) {
        if (devId.isNullOrEmpty()) {
            L.e(TAG, "getDeviceOfflineFileStatus: devId is empty")
            callback.onError(
                RecordErrorCode.UNKNOWN.codeStr(),
                "devId isNullOrEmpty"
            )
            return
        }

        // The flag is set before init, so the BLE channel is set up once until a logout resets the
        // flag.
        if (!hasInitBleChannel) {
            hasInitBleChannel = true
            transferHelper.initBLEChannel()
        }

        // While any device has an active session, that device gets its cached state without a
        // refetch. A request for a different device falls through and clears and refetches only
        // its own entry.
        if (sessionManager.hasAnyActiveSession()) {
            if (sessionManager.hasActiveSession(devId)) {
                sessionManager.getSession(devId)?.let { session ->
                    callback.onSuccess(dataTransformer.transformData(devId, session, session.channel))
                }
                return
            }
        }

        // Clear cache and fetch fresh file list
        clearCache(devId)
        fileListFetcher.fetchFileList(devId, object : FileListFetcher.FileListCallback {
            override fun onSuccess(files: List<FileInfoModel>) {
                // The fetch may or may not have created a session. Without one, a no-data session
                // is reported with channel 0.
                sessionManager.getSession(devId)?.let { session ->
                    callback.onSuccess(dataTransformer.transformData(devId, session, session.channel))
                    return
                }
                callback.onSuccess(
                    dataTransformer.transformData(
                        devId,
                        sessionManager.getSessionOrNoData(devId),
                        0
                    )
                )
            }

            override fun onError(errorCode: String, errorMessage: String?) {
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    override fun loadOfflineFile(
        devId: String?,
        channel: Int,
        sessionId: Long,
        callback: IOfflineFilesProgress?
    ) {
        L.i(TAG, "loadOfflineFile devId: $devId , channel: $channel , sessionId: $sessionId")

        updateProgressCallback(callback)

        // The observer is registered before the devId check, so it stays registered even when this
        // call returns early with an error.
        recordObserver.register()

        if (devId.isNullOrEmpty()) {
            onError(RecordErrorCode.UNKNOWN.codeStr(), "devId isNullOrEmpty")
            return
        }

        if (!ensureTransform()) return

        val session = sessionManager.getSession(devId)
        if (session == null) {
            L.e(TAG, "loadOfflineFile - Session not found for device: $devId")
            onError(
                NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                "Session not found. Please get files first."
            )
            return
        }

        when {
            // Stop download: channel=0 and sessionId matches current session
            channel == 0 && sessionId != 0L && session.sessionId == sessionId -> {
                L.i(TAG, "loadOfflineFile - Stopping download for sessionId: $sessionId on device: $devId")
                stopDownload(devId, sessionId, session.channel, StopStrategy.COMPLETE_STOP)
                onSuccess(sessionId)
            }

            // Create new download: sessionId=0, or same session requested on BLE
            sessionId == 0L || (session.sessionId == sessionId && channel == NoteTransferChannel.BLE.channel) -> {
                L.i(TAG, "loadOfflineFile - Creating new download worker for device: $devId, channel: $channel")
                createDownloadWorker(devId, channel)
            }

            // Switch channel: same session but different channel (e.g., BLE -> AP)
            session.sessionId == sessionId && channel != session.channel -> {
                L.i(TAG, "loadOfflineFile - Changing download worker for sessionId: $sessionId on device: $devId, new channel: $channel")
                changeDownloadWorker(devId, sessionId, session.channel, channel)
            }

            // Session ID mismatch: stop AP sessions, error for others
            session.sessionId != sessionId -> {
                // A mismatch on an AP session ends that session completely instead of reporting an
                // error.
                if (NoteTransferChannel.isApMode(session.channel)) {
                    stopDownload(devId, sessionId, session.channel, StopStrategy.COMPLETE_STOP)
                } else {
                    L.w(TAG, "loadOfflineFile - devId:$devId Received sessionId $sessionId does not match current session ${session.sessionId}")
                    onError(
                        NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                        "The provided session ID is invalid."
                    )
                }
            }
        }
    }

    override fun onApConnectStateChanged(devId: String, channel: Int, state: Int) {
        L.d(TAG, "onApConnectStateChanged: devId=$devId, channel=$channel, state=$state")
        val session = sessionManager.getSession(devId) ?: return
        session.apConnectState = state
        notifySessionProgress(devId, session, channel)
    }

    override fun onApError(devId: String, code: String, msg: String) {
        L.e(TAG, "onApError: devId=$devId, code=$code, msg=$msg")
        val session = sessionManager.getSession(devId) ?: return
        val channel = session.channel
        // A code that does not parse as an Int falls back to AP_DISCONNECT. Progress is sent
        // before the stop, while the session still exists.
        notifySessionProgress(devId, session, channel, code.toIntOrNull() ?: NoteErrorCode.AP_DISCONNECT.code)
        // With COMPLETE_STOP_NOT_FINISH, onStopCompleted does not clear the cache, so the session
        // stays.
        stopDownload(devId, session.sessionId, session.channel, StopStrategy.COMPLETE_STOP_NOT_FINISH)
    }

    override fun onError(code: String?, error: String?) {
        L.e(TAG, "onError: code=$code, error=$error")
        progressCallback?.onError(code, error)
    }

    override fun onProgressUpdated(
        devId: String,
        channel: Int,
        errorCode: Int?
    ) {
        val session = sessionManager.getSession(devId) ?: return
        notifySessionProgress(devId, session, channel, errorCode)
        checkNaturalCompletion(devId, session)
    }

    override fun onSpeedException(devId: String) {
        L.e(TAG, "NoteTransferSpeedMonitor - NOTE_AP_SPEED_EXCEPTION")
        val session = sessionManager.getSession(devId) ?: return
        notifySessionProgress(devId, session, session.channel, NoteErrorCode.AP_SPEED_EXCEPTION.code)
        // As in onApError, the error is reported first. The session is kept because the strategy
        // is not COMPLETE_STOP.
        stopDownload(devId, session.sessionId, session.channel, StopStrategy.COMPLETE_STOP_NOT_FINISH)
    }

    override fun onStopCompleted(
        devId: String,
        channel: Int,
        strategy: StopStrategy
    ) {
        L.i(TAG, "onStopCompleted: devId=$devId, channel=$channel, strategy=$strategy")
        // Only COMPLETE_STOP ends the transfer and drops the session. Switch strategies and
        // COMPLETE_STOP_NOT_FINISH keep the session so a later download can still use it.
        when (strategy) {
            StopStrategy.COMPLETE_STOP -> {
                transformProcessor.fileConvertManager.setTransferEnd()
                // Progress is sent before clearCache, because clearCache removes the session this
                // lookup needs.
                sessionManager.getSession(devId)?.let { notifySessionProgress(devId, it, channel) }
                clearCache(devId)
            }
            else -> {
                return
            }
        }
    }

    override fun onSuccess(sessionId: Long) {
        progressCallback?.onSuccess(sessionId)
    }

    override fun registerFileProgressCallback(callback: IOfflineFilesProgress) {
        updateProgressCallback(callback)
    }

    override fun stopFileTransfer() {
        // Only the current active session is stopped; other devices' sessions are untouched.
        sessionManager.currActiveSession()?.let {
            stopDownload(it.devId, it.sessionId, it.channel, StopStrategy.COMPLETE_STOP)
        }
    }

    override fun switchModeLoadOfflineFile(
        devId: String?,
        channel: Int,
        callback: IOfflineFilesProgress?
    ) {
        L.i(TAG, "switchModeLoadOfflineFile devId: $devId, channel: $channel")
        updateProgressCallback(callback)
        if (devId.isNullOrEmpty()) {
            onError(RecordErrorCode.UNKNOWN.codeStr(), "devId isNullOrEmpty")
            return
        }

        // Channels other than BLE or AP are rejected before any session state changes.
        if (!NoteTransferChannel.isValid(channel)) {
            L.e(TAG, "switchModeLoadOfflineFile - Invalid channel: $channel")
            onError(RecordErrorCode.UNKNOWN.codeStr(), "Invalid channel. Must be BLE(1) or AP(2)")
            return
        }

        val session = sessionManager.getSession(devId)
        if (session == null) {
            L.w(TAG, "switchModeLoadOfflineFile - Session not found for device: $devId, fetching file list first")
            onError(RecordErrorCode.UNKNOWN.codeStr(), "Session not found for device: $devId")
            return
        }

        // Success is reported before the branch, whichever path is taken.
        onSuccess(session.sessionId)

        // Download is active unless its status is 0 (not started) or 2 (ended)
        val hasActiveDownload = session.sessionId != 0L &&
                session.downloadStatus.get() != 0 &&
                session.downloadStatus.get() != 2

        // Any status other than 0 or 2, with a non-zero session ID, counts as active and is
        // stopped with a switch strategy.
        when {
            hasActiveDownload -> {
                L.i(TAG, "switchModeLoadOfflineFile - Active download detected, switching from channel ${session.channel} to $channel")
                // session.channel is left unchanged here. Only the idle path below writes the new
                // channel.
                stopDownload(devId, session.sessionId, session.channel,
                    if (NoteTransferChannel.isApMode(channel)) StopStrategy.SWITCH_TO_AP else StopStrategy.SWITCH_TO_BLE)
            }

            else -> {
                L.i(TAG, "switchModeLoadOfflineFile - No active download, creating new download worker with channel: $channel")
                // The channel is stored before the worker starts, so later progress and stop calls
                // read the new channel.
                session.channel = channel
                createDownloadWorker(devId, channel)
            }
        }
    }

    override fun unRegisterFileProgressCallback(callback: IOfflineFilesProgress) {
        if (progressCallback === callback) progressCallback = null
    }
}
