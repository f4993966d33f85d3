/*
 * Runs one batch upload of records through RecordSyncManager as a suspend function object; the
 * scope passed in is never used.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager

import kotlinx.coroutines.CoroutineScope

internal class BatchUploadTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            RecordSyncManager.findAndUploadRecords()
        } catch (e: Exception) {
            L.e("AIBUDS_RECORD_FileImportProcessor", "Batch upload failed: ${e.message}")
        }
    }
}
