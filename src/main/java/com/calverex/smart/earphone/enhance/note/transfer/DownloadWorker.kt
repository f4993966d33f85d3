/*
 * Runs a device file download for one session and tracks it to the end. startDownload checks and
 * prepares the session held in sessionState, picks the command channel and transfer mode, then
 * collects the status flow from transferHelper.sendDeviceFiles inside coroutineScope. Each status
 * update goes to progressHandler unless the session's switchBarrier is set. Once remainingFiles
 * drops to zero or the flow fails, downloadStatus is set to 2, and for UDP or TCP the device AP
 * link is closed after a short delay. stopDownload works on its own, asking the helper to cancel
 * the given files and only logging any exception.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.mkEarphoneNoteDir
import com.calverex.smart.earphone.enhance.note.transfer.ap.ApConnectionManager
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel
import com.calverex.smart.earphone.enhance.utils.toJsonStr
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.TransferMode

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Responsible for the actual file download operations via SDK.
 * Single responsibility: Execute download commands and handle results.
 */
class DownloadWorker(
    private val transferHelper: DeviceFileTransferHelper,
    private val sessionState: SessionState,
    private val progressHandler: FileProgressHandler,
    private val apConnectionManager: ApConnectionManager?,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Worked out once when the worker is built, so every download from this instance writes into
     * the same directory.
     */
    private val fileBasePath = mkEarphoneNoteDir().path.toString()

    companion object {
        private const val TAG = "AIBUDS_NOTE_DownloadWorker"
    }

    /**
     * Start download operation
     */
    fun startDownload(
        devId: String,
        channel: Int,
        reStart: Boolean = false,
        capability: DeviceTransferCapability? = null
    ) {
        L.i(TAG, "startDownload - devId: $devId, channel: $channel, reStart: $reStart, cmdChannel: ${capability?.cmdChannel}")

        val session = sessionState.getSession(devId)
        if (session == null) {
            L.e(TAG, "startDownload - Session not found for device: $devId")
            return
        }

        // Status 1 means a download is running
        if (session.sessionId != 0L && !reStart && session.downloadStatus.get() == 1) {
            L.w(TAG, "startDownload - Download already in progress for device: $devId")
            return
        }

        // Prepare session for download
        session.switchBarrier = false
        session.channel = NoteTransferChannel.fromChannel(channel).channel
        // The pending list is copied before launching, so later changes to toBeDownloaded do not
        // alter this request. remainingFiles starts at its size, for example 3 for three files. An
        // empty list sets 0, so the first status update already counts as all files done.
        val toBeDownloadedFiles = session.toBeDownloaded.toList()
        session.remainingFiles.set(toBeDownloadedFiles.size)

        val fileDir = File(fileBasePath)

        coroutineScope.launch {
            var usedCmdChannel: CmdChannel = CmdChannel.BLE
            var usedTransferMode: TransferMode = TransferMode.Normal
            // Only the AP channel reads capabilities, using the passed-in value if there is one
            // and asking the device otherwise. Every other channel keeps BLE with Normal mode.
            if (channel == NoteTransferChannel.AP.channel) {
                val caps = capability ?: transferHelper.queryDeviceAbilities(devId)
                usedCmdChannel = caps.cmdChannel
                usedTransferMode = caps.transferMode
            }
            // Stored on the session before any update arrives, so other code reading the session
            // sees the channel this download uses.
            session.cmdChannel = usedCmdChannel

            transferHelper.sendDeviceFiles(
                devId = devId,
                reqType = ReqType.PUT,
                file = fileDir,
                filesToDownload = toBeDownloadedFiles,
                cmdChannel = usedCmdChannel,
                transferMode = usedTransferMode
            ).catch { error ->
                L.e(TAG, "startDownload - Flow error: ${error.message}")
                // A failing flow marks the session finished just like success, but no final
                // progress update is sent.
                finalizeDownloadSession(devId, usedCmdChannel)
            }.collect { statusUpdate ->
                handleFileTransfer(devId, statusUpdate, usedCmdChannel)
            }
        }
    }

    /**
     * Stop download operation
     */
    suspend fun stopDownload(devId: String, cmdChannel: CmdChannel, filesToCancel: List<FileInfoModel>) {
        L.i(TAG, "stopDownload - devId: $devId, cmdChannel: ${cmdChannel.name}, filesCount: ${filesToCancel.size}")
        try {
            transferHelper.stopTransportFiles(devId, cmdChannel, filesToCancel)
            L.i(TAG, "stopDownload - Success")
        } catch (e: Exception) {
            L.e(TAG, "stopDownload - Error: ${e.message}", e)
        }
    }

    /**
     * Handle file transfer status update
     */
    private fun handleFileTransfer(devId: String, statusUpdate: FileStatusInfo, cmdChannel: CmdChannel) {
        L.d(TAG, "handleFileTransfer - devId: $devId, statusUpdate: ${statusUpdate.toJsonStr()}")

        // Looked up again on every update, so an update for a session that no longer exists is
        // ignored.
        val session = sessionState.getSession(devId) ?: return

        // Ignore progress during channel switch
        if (session.switchBarrier) {
            L.w(TAG, "handleFileTransfer - Ignoring progress during channel switch")
            return
        }

        // Handle progress update
        progressHandler.updateFileProgress(devId, statusUpdate, cmdChannel)

        // Check if all files are processed
        val currentSession = sessionState.getSession(devId) ?: return
        if (currentSession.remainingFiles.get() <= 0) {
            handleAllFilesProcessed(devId, statusUpdate, cmdChannel, currentSession)
        }
    }

    /**
     * Called when all files are processed
     */
    private fun handleAllFilesProcessed(
        devId: String,
        statusUpdate: FileStatusInfo,
        cmdChannel: CmdChannel,
        session: DownloadSessionManager.DownloadSession
    ) {
        L.i(TAG, "handleAllFilesProcessed - all files done")

        // Finalizing first means the session already holds status 2 when the same statusUpdate is
        // handed to the progress handler a second time.
        finalizeDownloadSession(devId, cmdChannel)

        // Notify completion
        progressHandler.updateFileProgress(devId, statusUpdate, cmdChannel)
    }

    /**
     * Finalize download session
     */
    private fun finalizeDownloadSession(devId: String, cmdChannel: CmdChannel) {
        val session = sessionState.getSession(devId) ?: return
        // Status 2 means the download has finished
        session.downloadStatus.set(2)

        // BLE downloads leave the AP link alone. The close runs in its own coroutine after 300 ms,
        // so this method returns at once, and nothing is closed when apConnectionManager is null.
        if (cmdChannel == CmdChannel.UDP || cmdChannel == CmdChannel.TCP) {
            coroutineScope.launch {
                delay(300)
                apConnectionManager?.closeDeviceAPSync(devId, cmdChannel)
            }
        }

        L.i(TAG, "finalizeDownloadSession - session complete, devId=$devId")
    }
}
