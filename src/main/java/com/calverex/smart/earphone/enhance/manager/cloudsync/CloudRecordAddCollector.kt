/*
 * Receives a cloud record's detail from a flow. If the detail is present and its file info reports
 * a sync status of 2, it builds a local RecordFile marked as coming from the cloud, stores it in
 * the record database and reports success through the optional callback. A null detail or any
 * other status ends the emit early with an error code, so nothing is written.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.RecordDetailDataCloud
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.flow.FlowCollector

private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher"

internal class CloudRecordAddCollector(
    private val recordId: String,
    private val callback: IResultCallback?,
    private val syncService: RecordDataSyncService
) :
    FlowCollector<RecordDetailDataCloud?> {
    override suspend fun emit(value: RecordDetailDataCloud?) {
        if (value == null) {
            L.e(TAG, "cloud add fail: null detail, id=$recordId")
            callback?.onError(
                RecordErrorCode.RECORD_NOT_EXIST.codeStr(),
                "Failed to get record detail"
            )
            return
        }

        val fileInfo = value.fileInfo
        // A null fileInfo also fails this check, because null is not 2, so it is reported as
        // RECORD_PART_UPLOAD rather than as a missing record.
        if (fileInfo?.cloudSyncStatus != 2) {
            L.e(TAG, "cloud add fail: status=${value.fileInfo?.cloudSyncStatus}, id=$recordId")
            callback?.onError(
                RecordErrorCode.RECORD_PART_UPLOAD.codeStr(),
                "Cloud record sync not completed"
            )
            return
        }

        // Starts from a blank file carrying only the record id and an attribute bitmap built from
        // zero with just the fromCloud flag set; createRecordFileFromCloudDetail then fills the
        // remaining fields from the cloud detail.
        val emptyRecordFile = RecordFile().apply {
            recordId = this@CloudRecordAddCollector.recordId
            extAttribute = AttributeBitmap(0).apply {
                fromCloud = true
            }.value
        }

        val localRecordFile = syncService.createRecordFileFromCloudDetail(value, emptyRecordFile)

        // storage record in local database
        DaoFactory.getRecordDao().insertRecordFiles(listOf(localRecordFile))

        L.i(TAG, "cloud add ok, id=$recordId")
        callback?.onSuccess()
    }
}
