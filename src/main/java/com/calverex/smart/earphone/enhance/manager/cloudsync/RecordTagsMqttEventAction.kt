package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L

private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher"

/**
 * Clears the tag attribute of the stored copy. A record with no local copy only logs.
 */
internal suspend fun recordTagsMqttEventAction(recordId: String) {

    val recordFile = CloudSyncEventDispatcher.dbManger.getFileByRecordId(recordId)
    if (recordFile != null) {
        // A stored record without a fileId throws here.
        val fileId = recordFile.fileId!!
        CloudSyncEventDispatcher.dbManger.updateExtAttributeAndFields(fileId, {}, ::clearTagsExtAttribute)
    } else {
        L.d(TAG, "handleRecordTagsMqttEvent: no local record, recordId=$recordId")
    }
}

/** Drops the stored copy's tags, so the cloud's new tags are read on the next sync. */
private fun clearTagsExtAttribute(record: RecordFile) {
    record.tagsJson = null
}
