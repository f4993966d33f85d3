/*
 * Suspends while RecordSyncManager finds and uploads records; nothing else happens here.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager

internal suspend fun syncMergedRecords() {
    RecordSyncManager.findAndUploadRecords()
}
