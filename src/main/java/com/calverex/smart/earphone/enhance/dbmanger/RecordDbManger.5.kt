package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.entity.RecordSummaryResult
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.SignedUrlUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RecordDbManger {
    /**
     * Kotlin's Mutex is not reentrant, so a locked block that calls another locked method of this
     * class would suspend forever.
     */
    private val mutex = Mutex()

    /**
     * 查询指定文件的状态
     *
     * @param deviceId 设备 ID
     * @param id 文件 ID
     * @return 状态码
     */
    fun getFileStatus(deviceId: String, id: Long): Int = getCurrentUidDao().getFileStatus(deviceId, id)

    /**
     * 按筛选条件分页查询录音文件。
     *
     * 结果会转换为 [RecordTransferResultBean] 并记录到缓存中。
     *
     * @param params 文件列表筛选、排序和分页参数。
     * @param callback 成功时返回转换后的文件项，失败时返回错误信息。
     */
    suspend fun getFiles(
        params: FilesParam,
        callback: IRecordCallBack<List<RecordTransferResultBean>>
    ) {
        withContext(Dispatchers.IO) {
            // Only the suspend queries take this lock. The plain getters below call the DAO
            // without it.
            mutex.withLock {
                // The query is built outside the try, so only errors thrown while running it are
                // turned into onError.
                val query: SupportSQLiteQuery = this@RecordDbManger.getFilesByParams(
                    params.directoryId,
                    params.recordType,
                    params.deviceId,
                    params.source,
                    params.remove,
                    params.transfer,
                    getOrderByStr(params.orderBy),
                    params.asc,
                    params.pageSize,
                    params.lastFileId
                )
                try {
                    val files: List<RecordFile> =
                        this@RecordDbManger.getCurrentUidDao().getFilesByParams(query)
                    val result: MutableList<RecordTransferResultBean> =
                        ArrayList<RecordTransferResultBean>()
                    for (file in files) {
                        // Files that fail to convert are dropped, so a page can hold fewer items
                        // than pageSize.
                        val resultItem: RecordTransferResultBean? = convertAndCacheRecordFile(file)
                        if (resultItem != null) {
                            result.add(resultItem)
                        }
                    }

                    // The callback runs on the IO dispatcher while the lock is still held.
                    callback.onSuccess(result)
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * For example, 1 gives "recordTime" and 2 gives "updateAt". Null or any other value falls back
     * to "fileId".
     */
    fun getOrderByStr(orderBy: Int?): String {
        return when (orderBy) {
            1 -> "recordTime"
            2 -> "updateAt"
            else -> "fileId"
        }
    }

    fun getRecordAsrById(id: Int): RecordAsr {
        return this.getCurrentUidDao().getAsrResultById(id)
    }

    fun getRecordAsrByRequestId(requestId: String): RecordAsr {
        return this.getCurrentUidDao().getAsrResult(requestId)
    }

    fun getRecordId(fileId: Long): String? {
        return try {
            val recordId = this.getCurrentUidDao().getRecordId(fileId)
            L.i(TAG, "getRecordId success recordId:$recordId")
            recordId
        } catch (e: SQLiteException) {
            L.e(TAG, "getRecordId $e", e)
            null
        }
    }

    fun getRecordsWithSyncedFile(): List<RecordFile> {
        val ans = mutableListOf<RecordFile>()
        val allRecords = this.getCurrentUidDao().queryAllRecordFiles()
        for (record in allRecords) {
            // Records with no local file path are never returned, whatever their sync state.
            if (record.filePath.isNullOrEmpty()) {
                continue
            } else {
                val attributeBitmap = AttributeBitmap(record.extAttribute)
                // Cloud-origin records count as synced once their download succeeded, and local
                // ones once their upload succeeded.
                val isSynced = if (attributeBitmap.isFromCloud) {
                    attributeBitmap.getAudioDownSyncState() == AttributeBitmap.CommonState.DEAL_SUCCEED.value
                } else {
                    attributeBitmap.getAudioUpSyncState() == AttributeBitmap.CommonState.DEAL_SUCCEED.value
                }
                if (isSynced) {
                    ans.add(record)
                }
            }
        }
        return ans
    }

    fun getStorageKey(fileId: Long): String? {
        return try {
            this.getCurrentUidDao().getStorageKey(fileId)
        } catch (e: SQLiteException) {
            L.e(TAG, "getStorageKey $e", e)
            null
        }
    }

    suspend fun getTransferResult(recordTransferId: Long, callback: IRecordCallBack<String>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val text: String? = this@RecordDbManger.getCurrentUidDao().getTransferResult(recordTransferId)
                    if (text != null && text.startsWith("file://")) {
                        val str: String? = readTextFile(text.split("://")[1])
                        callback.onSuccess(if (str != null) str else "")
                    } else {
                        callback.onSuccess(if (text != null) text else "")
                    }

                    L.i(TAG, "getTransferResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    suspend fun getTransferStatus(fileId: Long, callback: IRecordCallBack<Int>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val status = this@RecordDbManger.getCurrentUidDao().getTransferStatus(fileId)
                    callback.onSuccess(status)
                    L.i(TAG, "getTransferResult success status:$status")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    suspend fun getTransferSummaryResult(recordTransferId: Long, callback: IRecordCallBack<String>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val summaryResult: RecordSummaryResult? =
                        this@RecordDbManger.getCurrentUidDao().findSummaryByFileId(recordTransferId)
                    // A missing summary is reported as an error, unlike a missing transfer result,
                    // which succeeds with "".
                    if (summaryResult == null) {
                        callback.onError("Db query error", "no data")
                        // This leaves the whole withContext block, and withLock still releases the
                        // mutex.
                        return@withContext
                    }

                    val imageUrl = summaryResult.summaryImageUrl
                    if (!imageUrl.isNullOrBlank()) {
                        val expiresAt = SignedUrlUtil.signatureExpiresAtEpochSeconds(imageUrl)
                        // Both sides are epoch seconds, for example 1_700_000_000_500 ms becomes
                        // 1_700_000_000. A URL is expired at its expiry second, not after it. When
                        // no expiry can be read, the summary is still returned.
                        if (expiresAt != null && System.currentTimeMillis() / 1000 >= expiresAt) {
                            callback.onError("Db query error", "summary image url expired")
                            return@withContext
                        }
                    }

                    val summaryText: String? = summaryResult.text
                    if (summaryText != null && summaryText.startsWith("file://")) {
                        val fileText: String? = readTextFile(summaryText.split("://")[1])
                        callback.onSuccess(if (fileText != null) fileText else "")
                    } else {
                        callback.onSuccess(if (summaryText != null) summaryText else "")
                    }
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferSummaryResult $e")
                    e.printStackTrace()
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    fun isDeviceSyn(deviceId: String): Boolean {
        return this.getCurrentUidDao().isDeviceSyn(deviceId)
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"
    }
}
