/*
 * Starts a download for a single record by id. It looks the record up and passes it to the
 * manager's start as a one-element list, keeping the priority flag. An empty id or an unknown
 * record is only logged; no listener is notified and nothing is marked failed.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.android.common.utils.L

internal class StartDownloadAudioTask(
    private val recordId: String,
    private val highPriority: Boolean
) {
    suspend fun run() {
        if (recordId.isEmpty()) {
            L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "startDownloadAudio: recordId is empty")
            return
        }
        val file = RecordFileMonitor.getRecordFileByRecordId(recordId)
        if (file == null) {
            L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "startDownloadAudio: file not found, recordId=$recordId")
            return
        }
        AudioDownloadManager.start(
            recordFiles = arrayListOf(file),
            highPriority = highPriority
        )
    }
}
