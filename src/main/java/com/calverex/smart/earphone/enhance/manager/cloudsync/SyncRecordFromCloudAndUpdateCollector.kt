/*
 * Receives one record's cloud detail as a flow value and decides whether to overwrite the local
 * record with it, reporting the outcome to the optional callback. A null value reports an error.
 * Otherwise a RecordFile is built from the cloud detail and the local record, and the two update
 * times are compared. When the update time check passes, the row is written through the database
 * manager shared on CloudSyncEventDispatcher.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.RecordDetailDataCloud
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback

import kotlinx.coroutines.flow.FlowCollector

/**
 * 从云端同步最新记录并更新本地的收集器
 */
internal class SyncRecordFromCloudAndUpdateCollector(
    private val syncService: RecordDataSyncService,
    private val localRecord: RecordFile,
    private val callback: IResultCallback?
) : FlowCollector<RecordDetailDataCloud?> {
    override suspend fun emit(value: RecordDetailDataCloud?) {
        if (value == null) {
            L.e("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "syncRecordFromCloudAndUpdate: failed to get record detail from cloud")
            callback?.onError(RecordErrorCode.UNKNOWN.toString(), "Failed to get record detail")
        } else {
            // The update time compared below comes from this built RecordFile, not directly from
            // the cloud detail.
            val cloudRecordFile: RecordFile = syncService.createRecordFileFromCloudDetail(value, localRecord)
            val updatedAt: Long? = cloudRecordFile.updateAt
            val localUpdatedAt: Long? = localRecord.updateAt
            // 仅当两边都有更新时间且云端较旧时跳过
            val shouldUpdate: Boolean =
                if (updatedAt != null && localUpdatedAt != null) updatedAt >= localUpdatedAt else true

            // With a cloud time of 1000 and a local time of 1200 the write is skipped, while equal
            // times still overwrite.
            if (shouldUpdate) {
                CloudSyncEventDispatcher.dbManger.updateRecordFile(cloudRecordFile)
            }

            L.i(
                "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher",
                "syncRecordFromCloudAndUpdate: ${if (shouldUpdate) "updated" else "skipped"} ${localRecord.recordId}"
            )
            // Success is reported whether the row was updated or skipped.
            callback?.onSuccess()
        }
    }
}
