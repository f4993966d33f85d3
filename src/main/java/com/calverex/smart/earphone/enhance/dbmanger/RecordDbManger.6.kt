package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import com.calverex.smart.ai.db.entity.RecordSummaryResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 本地录音数据库管理者
 */
class RecordDbManger {

    /**
     * Serializes remove, saveKey and saveSummaryResult against each other; preloadFiles and
     * removeRecordsFromDatabase do not take it.
     */
    private val mutex = Mutex()

    fun preloadFiles() {
        // Fire-and-forget: a fresh scope on each call, so the work is not cancelled with any
        // caller.
        CoroutineScope(Dispatchers.b()).launch {
            try {
                val files =
                    getCurrentUidDao().getFilesByParams(
                        SimpleSQLiteQuery(
                            "SELECT * FROM record_file WHERE uid = ?",
                            arrayOf(EarphoneUtils.getUserId())
                        )
                    )
                var count = 0
                for (item in files) {
                    // Counts only rows that convert to a non-null result, so count can be below
                    // total.
                    convertAndCacheRecordFile(item)?.let { count++ }
                }
                L.i("AIBUDS_RECORD_RecordDbManger", "Preload completed: ${count} files cached, total: ${files.size}")
            } catch (e: SQLiteException) {
                L.e("AIBUDS_RECORD_RecordDbManger", "Preload failed: ${e.message}", e)
            }
        }
    }

    /**
     * 读取txt文件
     */
    fun readTextFile(path: String): String {
        val file = File(path)
        // Reads the whole file into memory as UTF-8; throws if the file is missing or unreadable.
        return file.readText()
    }

    /**
     * 根据录音id，删除本地录音相关文件
     */
    suspend fun remove(id: Long, callback: IResultCallback) = withContext(Dispatchers.b()) {
        mutex.withLock {
            val TAG = "AIBUDS_RECORD_RecordDbManger"
            L.i(TAG, "remove id:$id")
            try {
                // Files are handed off before the row is removed, so a database failure still
                // reports an error after deletion was requested.
                RecordFileDeleteManager.deleteFilesAsync(id)
                getCurrentUidDao().forceRemoveRecordFile(id)
                L.i(TAG, "db remove success")
                callback.onSuccess()
            } catch (e: SQLiteException) {
                L.e(TAG, "remove $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /**
     * 批量删除本地数据库
     */
    fun removeRecordsFromDatabase(ids: List<Long>): Flow<Boolean> {
        return channelFlow {
            withContext(Dispatchers.b()) {
                try {
                    // Emits one true per removed id; the first SQLiteException emits a single
                    // false and skips the remaining ids. An empty list emits nothing.
                    ids.forEach { id ->
                        getCurrentUidDao().forceRemoveRecordFile(id)
                        send(true)
                    }
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    send(false)
                }
            }
            // Closing completes the flow for the collector, so awaitClose returns at once.
            close()
            awaitClose { }
        }
    }

    /**
     * Caches the generated key for the given file.
     */
    suspend fun saveKey(key: String, fileId: Long) {
        withContext(Dispatchers.b()) {
            mutex.withLock {
                getCurrentUidDao().saveKey(key, fileId)
            }
        }
    }

    suspend fun saveSummaryResult(fileId: Long, text: String, callback: IResultCallback) {
        withContext(Dispatchers.b()) {
            mutex.withLock {
                try {
                    // Returns without calling the callback if the directory cannot be made.
                    val earphoneDir = mkEarphoneDir() ?: return@withContext
                    // No separator is added; e.g. fileId 42 gives "<dir>42_1700000000000_summary",
                    // unique per call through the timestamp.
                    val path =
                        "${earphoneDir.absolutePath}${fileId}_${System.currentTimeMillis()}_summary"

                    writeToFile(path, text)
                    val realPath = "file://$path"
                    // Keeps one summary row per fileId: update if present, insert otherwise.
                    if (getCurrentUidDao().findSummaryByFileId(fileId) != null) {
                        getCurrentUidDao().saveSummaryResult(fileId, realPath)
                    } else {
                        // toInt() drops the high bits of ids beyond Int range.
                        getCurrentUidDao().insertSummaryResult(
                            RecordSummaryResult(
                                fileId = fileId.toInt(),
                                summaryData = realPath
                            )
                        )
                    }
                    callback.onSuccess()
                    L.i("AIBUDS_RECORD_RecordDbManger", "saveSummaryResult success")
                } catch (e: SQLiteException) {
                    L.e("AIBUDS_RECORD_RecordDbManger", "saveSummaryResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }
}
