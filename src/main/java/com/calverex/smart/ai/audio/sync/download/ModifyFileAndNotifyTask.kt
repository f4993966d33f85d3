/*
 * Re-reads a record before notifying, so every registered download listener gets the latest stored
 * row. If the lookup finds nothing, the passed-in object is used instead.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.db.entity.RecordFile

internal class ModifyFileAndNotifyTask(
    private val recordFile: RecordFile,
    private val block: (DownloadListener, RecordFile) -> Unit
) {
    suspend fun run() {
        val newFile = RecordFileMonitor.getRecordFileByRecordId(recordFile.recordId ?: "")
            ?: recordFile
        AudioDownloadManager.downloadListeners.forEach { listener ->
            block(listener, newFile)
        }
    }
}
