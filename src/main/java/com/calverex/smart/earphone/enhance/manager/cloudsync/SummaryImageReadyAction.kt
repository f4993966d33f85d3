/*
 * Applies a summary-image-ready event to a locally stored record. It looks up the file id for the
 * record id, stores the image URL when one is given, then sets the summary image state and
 * down-sync flag in the record's attribute bitmap and notifies the record update manager.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.db.def.TaskProcessStatusDef
import com.calverex.smart.android.common.utils.L

private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher"

internal suspend fun summaryImageReadyAction(
    recordId: String,
    imageUrl: String?,
    summaryImageStatus: Int?
) {
    val currentUidDao = CloudSyncEventDispatcher.dbManger.currentUidDao

    // An unknown record id stops here with a warning, and nothing is updated.
    val fileId = currentUidDao.getRecordFileIdByRecordId(recordId) ?: run {
        L.w(TAG, "handleSummaryImageReadyEvent: fileId not found for recordId=$recordId")
        return
    }

    if (!imageUrl.isNullOrEmpty()) {
        currentUidDao.updateSummaryImageUrl(fileId, imageUrl)
    }

    CloudSyncEventDispatcher.dbManger.updateExtAttributeAndFields(fileId, { attributeBitmap ->
        attributeBitmap.setSummaryImageState(
            TaskProcessStatusDef.convertTask(summaryImageStatus ?: 0))
        attributeBitmap.setRecDownSyncState(true)
    }, {})

    CloudSyncEventDispatcher.recordUpdateManager.notifyUpdateWithImageUrl(fileId, imageUrl)
}
