/*
 * Reads and updates RecordFile rows for cloud audio sync through the current RecordDao, using the
 * flags that AttributeBitmap decodes from each row's extAttribute. Both query methods load every
 * record and filter in memory. One picks cloud records whose audio download has not succeeded. The
 * other picks local records whose record upload succeeded, whose audio upload has not, whose
 * offline convert has ended, and whose duration and file length are positive. notifyDbChanged
 * writes state back by re-encoding the bitmap into extAttribute and saving the row.
 */
package com.calverex.smart.ai.audio.sync.dbmonitor

import com.calverex.smart.ai.audio.sync.mkEarphoneDir
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import java.io.File

internal object RecordFileMonitor {

    private const val TAG = "AIBUDS_CLOUD_SYNC_RecordFileMonitor"
    /**
     * This getter reads DaoFactory.getRecordDao() on every access instead of caching it, so callers
     * always get the factory's current dao.
     */
    val currentUidDao: RecordDao get() = DaoFactory.getRecordDao()


    /** 获取指定 recordId 的记录文件 */
    suspend fun getRecordFileByRecordId(recordId: String): RecordFile? {
        return currentUidDao.getRecordFileByRecordId(recordId)
    }

    /** 获取待下载的录音文件 */
    fun getWaitingDownloadRecords(): ArrayList<RecordFile> {
        val filtered = currentUidDao.queryAllRecordFiles().filter { recordFile ->
            val attr = AttributeBitmap(recordFile.extAttribute)
            // A record qualifies only when its flags mark it as from the cloud and its download
            // state is anything other than DEAL_SUCCEED, so pending and failed states both keep it
            // in the list.
            attr.isFromCloud && attr.audioDownSyncState != AttributeBitmap.CommonState.DEAL_SUCCEED.value
        }
        L.i(TAG, "getWaitingDownloadRecords size: ${filtered.size}")
        // A new list is always returned. When nothing matches, it is empty rather than null.
        return ArrayList<RecordFile>().apply {
            if (filtered.isNotEmpty()) {
                addAll(filtered)
            }
        }
    }

    /** 获取待上传的录音文件 */
    fun getWaitingUploadRecords(): ArrayList<RecordFile> {
        val filtered = currentUidDao.queryAllRecordFiles().filter { recordFile ->
            val attr = AttributeBitmap(recordFile.extAttribute)
            attr.let {
                // All four flags must hold. A record from the cloud, one whose record upload has
                // not succeeded, one already uploaded, or one whose offline convert has not ended
                // is excluded.
                !it.isFromCloud &&
                        it.recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value &&
                        it.audioUpSyncState != AttributeBitmap.CommonState.DEAL_SUCCEED.value
                        && it.isNoteOfflineConvertEnd
            }
        }

        val validUploads = filtered.filter {
            // A null duration counts as 0, so such a record is skipped.
            val hasDuration = (it.duration ?: 0L) > 0L
            val fileLengthOk = it.filePath?.let { path ->
                try {
                    val cleanPath = path.removePrefix("file://")
                    val earphoneDir = mkEarphoneDir()
                    (if (earphoneDir != null) File(earphoneDir, cleanPath) else File(cleanPath)).length() > 0L
                } catch (e: Exception) {
                    // Any exception marks the file as not OK. A missing file also fails the check,
                    // because File.length() returns 0 for it.
                    false
                }
            } ?: false
            // Skipped records are logged with the reason values, so a record missing from the
            // upload list can be traced.
            if (!hasDuration || !fileLengthOk) {
                L.d(
                    TAG,
                    "getWaitingUploadRecords skip: recordId=${it.recordId} " +
                            "duration=${it.duration} fileLengthOk=$fileLengthOk"
                )
            }
            hasDuration && fileLengthOk
        }
        L.i(TAG, "getWaitingUploadRecords size: ${validUploads.size}")
        return ArrayList<RecordFile>().apply {
            if (validUploads.isNotEmpty()) {
                addAll(validUploads)
            }
        }
    }

    /**
     * 数据库变化通知
     * @param recordId 录音文件ID
     * @param audioUpStatus 上传状态
     * @param audioDownStatus 下载状态
     */
    suspend fun notifyDbChanged(
        recordId: String,
        audioUpStatus: Int?,
        audioDownStatus: Int?,
        storageKey: String?,
        filePath: String?,
        isFromCloud: Boolean? = null
    ) {
        // 更新数据库
        currentUidDao.getRecordFileByRecordId(recordId)?.let { recordFile ->
            AttributeBitmap(recordFile.extAttribute).apply {
                // Each null argument leaves its field unchanged, so callers pass only what
                // changed.
                if (audioUpStatus != null) {
                    this@apply.audioUpSyncState = audioUpStatus
                }
                if (audioDownStatus != null) {
                    this@apply.audioDownSyncState = audioDownStatus
                }
                if (isFromCloud != null) {
                    this@apply.isFromCloud = isFromCloud
                }
                if (storageKey != null) {
                    recordFile.storageKey = storageKey
                }
                if (filePath != null) {
                    recordFile.filePath = filePath
                }
                // The flag edits are made on the AttributeBitmap built from extAttribute. Writing
                // its value back here is what puts them on the row that updateRecordFile saves.
                recordFile.extAttribute = this.value
            }
            // This log and the save run only when a row with recordId exists. Otherwise the call
            // does nothing.
            L.i(TAG, "updateRecordFile recordId: $recordId, audioUpStatus: $audioUpStatus, audioDownStatus: $audioDownStatus, storageKey: $storageKey filePath: $filePath")
            currentUidDao.updateRecordFile(recordFile)
        }
    }
}
