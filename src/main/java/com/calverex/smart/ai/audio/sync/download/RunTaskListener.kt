/*
 * Maps one record's download callbacks onto manager state. Start and progress events update the
 * task and pass a freshly read record to listeners. Success and error each add the record to
 * successRecords or failedRecords, remove it from taskMap, notify listeners and then complete the
 * deferred, releasing whoever awaits this download. These two terminal callbacks do their work in
 * a coroutine on the manager's scope, not on the callback's own thread.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

internal class RunTaskListener (
    private val recordFile: RecordFile,
    private val recordId: String,
    private val deferred: CompletableDeferred<Unit>,
    private val task: AudioDownloadTask
) : AudioSyncListener {
    override fun onError(errorCode: Int, errorMsg: String) {
        L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "download error for recordId=$recordId: code=$errorCode, msg=$errorMsg")
        // The failure is recorded and the task removed before listeners are told, and the deferred
        // completes last, so the waiter resumes only after all bookkeeping is done.
        AudioDownloadManager.scope.launch {
            val newFile = RecordFileMonitor.getRecordFileByRecordId(recordId) ?: recordFile
            AudioDownloadManager.failedRecords.add(newFile)
            AudioDownloadManager.taskMap.remove(recordId)
            AudioDownloadManager.batchNotify { listener ->
                listener.downloadError(
                    newFile,
                    errorCode.toString(),
                    errorMsg
                )
            }
            deferred.complete(Unit)
        }
    }

    override fun onProgress(downloadedBytes: Long, totalBytes: Long, progressPercent: Int) {
        // Each progress event also marks the task DOWNLOADING, so a task counts as downloading
        // from its first progress report.
        task.progress = progressPercent
        task.state = AudioDownloadTask.State.DOWNLOADING
        AudioDownloadManager.modifyFileAndNotify(recordFile) { listener, file ->
            L.d("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "onProgress: $recordId, $downloadedBytes, $totalBytes, $progressPercent")
            listener.downloading(
                file,
                downloadedBytes,
                totalBytes,
                progressPercent
            )
        }
    }

    override fun onStart() {
        AudioDownloadManager.modifyFileAndNotify(recordFile) { listener, file ->
            listener.downloading(
                file,
                0L,
                -1L,
                0
            )
        }
    }

    override fun onSuccess() {
        AudioDownloadManager.scope.launch {
            val newFile = RecordFileMonitor.getRecordFileByRecordId(recordId) ?: recordFile
            AudioDownloadManager.successRecords.add(newFile)
            AudioDownloadManager.taskMap.remove(recordId)
            AudioDownloadManager.batchNotify { listener -> listener.downloadSuccess(newFile) }
            deferred.complete(Unit)
        }
    }
}
