/*
 * Applies each transfer status update to a device's download session and then notifies the
 * transfer observer. Updates are ignored while switchBarrier is set. Otherwise the speed goes to a
 * trace counter, the speed monitor and the speed event before the status is dispatched. Success
 * moves the file from toBeDownloaded to transformingFiles, starts a device-side delete and hands
 * the file to the transform processor. Failure moves the file to failedDownloads. Both decrement
 * remainingFiles.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.note.transfer.DownloadSessionManager.DownloadSession
import com.calverex.smart.earphone.enhance.note.transfer.ap.NoteTransferSpeedMonitor
import com.calverex.smart.earphone.enhance.note.transfer.event.NoteTransferSpeedEvent
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.FileTransformData
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 传输进度处理器
 * 职责:
 * 1. 更新文件下载进度
 * 2. 处理文件删除逻辑
 * 3. 触发进度观察者回调
 */
class FileProgressHandler(
    private val sessionState: SessionState,
    private val transferHelper: DeviceFileTransferHelper,
    private val transformProcessor: FileTransformProcessor,
    private val transferSpeedMonitor: NoteTransferSpeedMonitor,
    private val coroutineScope: CoroutineScope,
    private val transferObserver: TransferObserver
) {
    companion object {
        private const val TAG = "AIBUDS_NOTE_FileProgressHandler"
    }

    /**
     * Created on the first progress update and shared by every device and channel.
     */
    private val transferSpeedEvent by lazy { NoteTransferSpeedEvent() }

    /**
     * 更新文件下载进度
     */
    fun updateFileProgress(devId: String, statusUpdate: FileStatusInfo, cmdChannel: CmdChannel) {
        val session = sessionState.getSession(devId) ?: return
        
        // 切换期间不处理进度事件
        if (session.switchBarrier) {
            L.w(TAG, "updateFileProgress - Ignoring progress during channel switch")
            return
        }

        // Speed is recorded from the incoming update before handleFileBegin may replace it with a
        // cached value, so these sinks can see a different speed than the one stored below.
        TraceUtil.setCounter(CounterTag.NOTE_FILE_TRANSFER_SPEED.value, statusUpdate.speed.toLong())
        transferSpeedMonitor.updateSpeed(devId, statusUpdate.speed)
        // 记录进度
        transferSpeedEvent.recordProgress(devId, cmdChannel, statusUpdate)

        // 根据状态处理
        when (statusUpdate.status) {
            // Dispatch must happen before currentFileStatusInfo is overwritten below, because
            // handleFileBegin compares against the previous update. Other statuses skip dispatch
            // but are still stored and reported.
            Status.Begin -> handleFileBegin(devId, statusUpdate, session)
            Status.Working -> handleFileWorking(devId, statusUpdate, session)
            Status.Success -> handleFileSuccess(devId, statusUpdate, session, cmdChannel)
            Status.Failure -> handleFileFailure(devId, statusUpdate, session)
            else ->{}
        }

        // 保存当前状态并更新统计数据
        session.currentFileStatusInfo = statusUpdate
        // Computed after dispatch so both calculations see the lists and counters as the handlers
        // left them.
        session.remainingDownloadTime = DownloadSessionManager.computeRemainingDownloadTime(session)
        session.downloadedFileProgress = DownloadSessionManager.computeDownloadProgress(session)

        // 通知观察者
        transferObserver.onProgressUpdated(devId, session.channel, null)
    }

    private fun handleFileBegin(devId: String,
                                statusUpdate: FileStatusInfo,
                                session: DownloadSession)
    {
        // 下载状态不为 2 时才置为 1
        if (session.downloadStatus.get() != 2) {
            // A downloadStatus of 2 is left unchanged, and any other value becomes 1. Working
            // updates follow the same rule.
            session.downloadStatus.set(1)
        }
        // 使用缓存值以保持连续性
        session.currentFileStatusInfo?.let {
            // Example: the stored update has fileId 7 and progress 40. A Begin for fileId 7 with
            // progress 0 arrives and is mutated to progress 40 with the stored speed. A stored
            // progress of 0 or a different fileId leaves the update as sent.
            if (it.fileId == statusUpdate.fileId && it.progress != 0) {
                statusUpdate.progress = it.progress
                statusUpdate.speed = it.speed
            }
        }
        // Null when the file is not in toBeDownloaded, for example after it has already moved to
        // another list.
        session.currentDownloadFile = session.toBeDownloaded.find {
            it.fileId == statusUpdate.fileId
        }
    }

    private fun handleFileWorking(devId: String,
                                  statusUpdate: FileStatusInfo,
                                  session: DownloadSession) {
        // 下载状态不为 2 时才置为 1
        if (session.downloadStatus.get() != 2) {
            session.downloadStatus.set(1)
        }
    }

    private fun handleFileSuccess(devId: String,
                                  statusUpdate: FileStatusInfo,
                                  session: DownloadSession,
                                  cmdChannel: CmdChannel) {
        val downloadedFile = session.toBeDownloaded.find {
            it.fileId == statusUpdate.fileId
        }
        // A repeated Success for the same fileId finds nothing, because the first one removed the
        // file. As a result remainingFiles drops once per file, and no second delete or transform
        // starts.
        downloadedFile?.let {
            moveFileToTransforming(devId, statusUpdate, session, it)
            // The delete runs in the background and its outcome does not undo the move. The
            // transform starts without waiting for it.
            deleteFileAsync(devId, cmdChannel, it) {
                L.d(TAG, "deleteFiles end. remainingFiles:" + session.remainingFiles.get())
            }
            val fileTransformData = FileTransformData(devId, it, statusUpdate)
            transformProcessor.processTransform(fileTransformData)
        }
    }

    private fun handleFileFailure(devId: String,
                                  statusUpdate: FileStatusInfo,
                                  session: DownloadSession) {
        L.w(TAG, "handleFileFailure: devId=$devId, fileId=${statusUpdate.fileId}")        
        // 将失败的文件从下载列表移至失败列表
        val failedFile = session.toBeDownloaded.find { it.fileId == statusUpdate.fileId }
        // Unknown fileIds are only logged. A known file leaves toBeDownloaded, so later success or
        // failure updates for it find nothing.
        failedFile?.let {
            session.toBeDownloaded.remove(it)
            session.failedDownloads.add(it)
            session.remainingFiles.decrementAndGet()
        }
    }

    private fun moveFileToTransforming(devId: String,
                                       statusUpdate: FileStatusInfo,
                                       session: DownloadSession,
                                       downloadedFile: FileInfoModel) {
        session.toBeDownloaded.remove(downloadedFile)
        session.transformingFiles.add(downloadedFile)
        session.remainingFiles.decrementAndGet()
    }

    private fun deleteFileAsync(devId: String,
                                cmdChannel: CmdChannel,
                                fileToDelete: FileInfoModel?,
                                onComplete: () -> Unit) {
        // A null file completes at once and launches nothing.
        fileToDelete ?: run {
            onComplete()
            return
        }
        
        L.i(TAG, "deleteFileAsync - devId: $devId, fileInfo: ${fileToDelete.fileId}, cmdChannel: $cmdChannel")          
        coroutineScope.launch {
            try {
                transferHelper.deleteDeviceFile(devId, cmdChannel, listOf(fileToDelete))
                L.i(TAG, "deleteFileAsync - onSuccess")
                // onComplete runs on both success and failure. The remainingFiles it logs is read
                // when the delete ends, so it may reflect later updates.
                onComplete()
            } catch (e: Exception) {
                L.e(TAG, "deleteFileAsync - onError: ${e.message}", e)
                onComplete()
            }
        }
    }
}
