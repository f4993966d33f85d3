package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.transfer.ap.ApConnectionManager
import com.calverex.smart.earphone.enhance.note.transfer.ap.ApConnectionManager.ApConnectionCallback
import com.calverex.smart.earphone.enhance.note.transfer.ap.NoteTransferSpeedMonitor
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel.AP
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel.BLE
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel.Companion.isApMode
import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles download stop and channel-switch logic.
 *
 * Entry points:
 * - [stopDirectly]: stops the currently active session with [StopStrategy.COMPLETE_STOP]
 * - [stopDownload]: controlled stop with a given [StopStrategy]
 *
 * [performStopDownload] cancels the in-progress transfers. After a controlled stop completes,
 * [onStopTransportFinished] routes to either [handleChannelSwitch] (AP ↔ BLE) or
 * [handleCompleteStop].
 */
class DownloadStopHandler(
    val sessionState: SessionState,
    val downloadWorker: DownloadWorker,
    val apConnectionManager: ApConnectionManager,
    private val transferSpeedMonitor: NoteTransferSpeedMonitor,
    private val serviceScope: CoroutineScope,
    private val transferObserver: TransferObserver,
) {

    /**
     * Sequences the AP teardown and BLE→AP (or AP→BLE) switch after a controlled stop.
     * Called from [onStopTransportFinished] when strategy is [StopStrategy.SWITCH_TO_AP] or
     * [StopStrategy.SWITCH_TO_BLE].
     *
     * @param fromChannel The channel being left (e.g. AP when going to BLE).
     * @param toChannel The channel to start transferring on after the switch.
     */
    private fun handleChannelSwitch(devId: String, fromChannel: Int, toChannel: Int) {
        L.i("AIBUDS_NOTE_", "handleChannelSwitch - devId: $devId, fromChannel: $fromChannel, toChannel: $toChannel")

        // Success is reported before the switch coroutine runs; sessionId falls back to 0 when the
        // session is gone.
        transferObserver.onSuccess(sessionState.getSession(devId)?.sessionId ?: 0)

        // 在协程中执行切换操作
        serviceScope.launch {

            // The old AP is closed before the shared 300 ms wait, so the new channel never opens
            // while the old AP is still up.
            if (isApMode(fromChannel)) {
                // From AP mode, wait and then close the AP
                delay(300)
                // Falls back to UDP when the session no longer exists.
                apConnectionManager.closeDeviceAPSync(
                    devId,
                    sessionState.getSession(devId)?.cmdChannel ?: CmdChannel.UDP
                )
            }

            // Wait 300 ms before starting the transfer on the new channel.
            delay(300)
            if (isApMode(toChannel)) {
                // From BLE to AP, open the AP first, then start the transfer
                apConnectionManager.openDeviceAp(devId, AP.channel, object : ApConnectionCallback {
                    // The AP download starts only once the server reports started. A stop callback
                    // is ignored, so if the server never starts, no transfer resumes.
                    override fun onServerStarted(
                        deviceId: String,
                        capability: DeviceTransferCapability
                    ) {
                        // Uses the device id passed back by the callback rather than the captured
                        // devId.
                        downloadWorker.startDownload(deviceId, AP.channel, true, capability)
                    }

                    override fun onServerStopped(deviceId: String) {
                        // Not used in this context
                    }
                })
            } else {
                // Restart the download with the new channel
                downloadWorker.startDownload(devId, BLE.channel, true)
            }
        }
    }

    /**
     * Closes the device AP (if in AP mode) after a [StopStrategy.COMPLETE_STOP] or
     * [StopStrategy.COMPLETE_STOP_NOT_FINISH].
     */
    private fun handleCompleteStop(devId: String, channel: Int) {
        if (isApMode(channel)) {
            // Close the device AP
            apConnectionManager.closeDeviceAP(
                devId,
                sessionState.getSession(devId)?.cmdChannel ?: CmdChannel.UDP
            )
        }

        L.i("AIBUDS_NOTE_", "handleCompleteStop - done, clearing cache")
    }

    /**
     * Called after [performStopDownload] completes. Routes to the channel-switch or
     * complete-stop handler depending on [stopStrategy], then notifies [transferObserver].
     */
    private fun onStopTransportFinished(
        devId: String,
        channel: Int,
        stopStrategy: StopStrategy
    ) {
        // 2. 根据停止策略处理后续操作
        when (stopStrategy) {
            StopStrategy.COMPLETE_STOP, StopStrategy.COMPLETE_STOP_NOT_FINISH -> {
                handleCompleteStop(devId, channel)
            }

            StopStrategy.SWITCH_TO_AP -> {
                handleChannelSwitch(devId, channel, AP.channel)
            }

            StopStrategy.SWITCH_TO_BLE -> {
                handleChannelSwitch(devId, channel, BLE.channel)
            }

            else -> {
                // ignore
            }
        }
        // Runs for every strategy, including unmatched ones. For a switch it runs before the new
        // channel's download starts, because that download waits behind at least one 300 ms delay
        // in the launched coroutine.
        transferObserver.onStopCompleted(devId, channel, stopStrategy)
    }

    /**
     * Internal helper used by [stopDownload].
     *
     * Resets the speed monitor and cancels the in-progress file and any failed downloads
     * via [downloadWorker]. Returns the cancelled files, or an empty list if there is no session.
     */
    private suspend fun performStopDownload(
        devId: String, channel: Int
    ): List<FileInfoModel> {
        // The monitor is reset even when there is no session to stop.
        transferSpeedMonitor.reset()
        // Without a session the worker is not called and nothing is cancelled.
        val session = sessionState.getSession(devId) ?: return emptyList()
        val cmdChannel = session.cmdChannel

        val fileList = mutableListOf<FileInfoModel>()
        // The current file goes first, then the failed ones. A file present in both is added
        // twice.
        if (session.currentDownloadFile != null) {
            fileList.add(session.currentDownloadFile!!)
        }

        if (session.failedDownloads.isNotEmpty()) {
            fileList.addAll(session.failedDownloads)
        }

        L.i("AIBUDS_NOTE_", "performStopDownload cancelDownload size:${fileList.size}, cmdChannel:${cmdChannel.name}")
        // Called even when the list is empty, so the worker always gets a stop for this command
        // channel.
        downloadWorker.stopDownload(devId, cmdChannel, fileList)

        return fileList
    }

    /**
     * Delegates to [stopDownload] with [StopStrategy.COMPLETE_STOP] using the currently active session.
     * No-op if no active session exists.
     */
    fun stopDirectly() {
        // The stop uses the active session's own channel, so a complete stop on AP also closes the
        // AP.
        val session = sessionState.currActiveSession() ?: return
        stopDownload(session.devId, session.sessionId, session.channel, StopStrategy.COMPLETE_STOP)
    }

    /**
     * Controlled download stop.
     *
     * The session's download status is updated before the background coroutine is launched.
     * After the stop the coroutine calls [onStopTransportFinished] to handle channel
     * switching or complete-stop cleanup.
     */
    fun stopDownload(
        devId: String,
        sessionId: Long,
        channel: Int,
        strategy: StopStrategy
    ) {

        L.i(
            "AIBUDS_NOTE_",
            "stopDownload - sessionId: $sessionId, devId: $devId, " +
                    "channel: $channel, strategy: $strategy"
        )


        // With no session the stop is dropped: no state change, no cancel, and the observer is
        // never notified.
        val session = sessionState.getSession(devId) ?: return

        // 更新会话状态
        when (strategy) {
            // Status is set synchronously, before the stop coroutine is launched, so it is visible
            // before any files are cancelled.
            StopStrategy.COMPLETE_STOP -> session.downloadStatus.set(2)

            StopStrategy.SWITCH_TO_AP, StopStrategy.SWITCH_TO_BLE -> {
                // Only the two switch strategies raise the barrier and reset the AP connect state.
                session.switchBarrier = true
                session.apConnectState = 0
                session.downloadStatus.set(1)
            }

            StopStrategy.COMPLETE_STOP_NOT_FINISH -> {
                session.downloadStatus.set(1)
            }

            else -> {
                // ignore
            }
        }

        // 步骤2：异步执行实际的停止操作
        serviceScope.launch {
            // 2.1 执行停止操作
            performStopDownload(devId, channel)

            // 2.2 根据停止策略处理后续操作
            onStopTransportFinished(devId, channel, strategy)

        }
    }

}
