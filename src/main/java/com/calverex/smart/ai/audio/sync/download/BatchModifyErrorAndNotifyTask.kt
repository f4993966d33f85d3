/*
 * Marks a whole batch of records as failed at once. Each record's stored state is set to
 * DEAL_FAILED and the refreshed rows join the shared failedRecords list. Listeners then get the
 * finish callback if no tasks remain, or otherwise a batch error listing every failure so far.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap

internal class BatchModifyErrorAndNotifyTask(
    private val recordIds: List<String>,
    private val errorCode: Int,
    private val errorMsg: String
) {
    suspend fun run() {
        recordIds.forEach {
            AudioDownloadManager.updateDbAndNotify(
                it,
                AttributeBitmap.CommonState.DEAL_FAILED.value
            )
        }
        val fileList = recordIds.map {
            // A record missing from the database is still reported, as a bare RecordFile carrying
            // only its id.
            RecordFileMonitor.getRecordFileByRecordId(it) ?: RecordFile(recordId = it)
        }
        AudioDownloadManager.failedRecords.addAll(fileList)
        if (AudioDownloadManager.taskMap.isEmpty()) {
            AudioDownloadManager.finish()
        } else {
            AudioDownloadManager.batchNotify { listener ->
                listener.downloadErrorBatch(AudioDownloadManager.failedRecords, errorCode, errorMsg)
            }
        }
    }
}
