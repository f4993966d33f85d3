package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.getCurrentGid
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val TAG = "AIBUDS_RECORD_RecordDbManger"

class RecordDbManger {

    /**
     * Serializes every database call made through this instance, so a count never overlaps an
     * insert or delete started here.
     */
    private val mutex = Mutex()

    suspend fun countFile(
        params: CountFilesParam,
        callback: IRecordCallBack<Int>
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val whereConditions = mutableListOf<String>()
            // bindArgs must stay in the same order as the "?" placeholders appended to
            // whereConditions.
            val bindArgs = mutableListOf<Any>()

            // Build WHERE conditions dynamically based on CountFilesParam
            params.directoryId?.let {
                whereConditions.add("directoryId = ?")
                bindArgs.add(it)
            }
            params.recordType?.let {
                whereConditions.add("recordType = ?")
                bindArgs.add(it)
            }
            params.deviceId?.let {
                whereConditions.add("deviceId = ?")
                bindArgs.add(it)
            }
            params.source?.let {
                whereConditions.add("source = ?")
                bindArgs.add(it)
            }
            params.remove?.let {
                whereConditions.add("remove = ?")
                bindArgs.add(it)
            }

            // With no filters set, the query counts every row in record_file.
            val whereClause = if (whereConditions.isNotEmpty()) {
                whereConditions.joinToString(" AND ")
            } else {
                null
            }

            val sqlBuilder = StringBuilder("SELECT COUNT(*) FROM record_file")
            if (whereClause != null) {
                sqlBuilder.append(" WHERE ").append(whereClause)
            }

            val query = SimpleSQLiteQuery(
                sqlBuilder.toString(),
                bindArgs.toTypedArray()
            )

            // Only SQLiteException is reported through the callback; other exceptions propagate to
            // the calling coroutine. The callback runs on an IO thread while the mutex is still
            // held.
            try {
                L.i(TAG, "countFile $query")
                val data = currentUidDao.countFile(query)
                callback.onSuccess(data)
                L.i(TAG, "countFile success:$data")
            } catch (e: SQLiteException) {
                L.e(TAG, "countFile $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /**
     * Create RecordFile from imported audio file in Room database
     */
    suspend fun createRecordFileFromImport(
        injectedFile: InjectedAudioFile,
        importFilePath: String,
        amplitudeString: String?,
        recordId: String?,
        duration: Long?
    ): Long? = withContext(Dispatchers.IO) {
        mutex.withLock {
            try {
                // Write the amplitude data to its own file and keep a file:// URI to it
                val storedAmplitudesPath = if (!amplitudeString.isNullOrEmpty()) {
                    // If the directory cannot be made, the whole call returns null before any row
                    // is inserted; the inlined withLock still releases the mutex.
                    val dir = mkEarphoneDir() ?: return@withContext null
                    val filePrefix = recordId ?: "${injectedFile.timestamp}_import"
                    // The millisecond suffix keeps repeated imports with the same prefix from
                    // overwriting each other, e.g. "42_import_<millis>" when recordId is null and
                    // timestamp is 42.
                    val actualFilePath = "${dir.absolutePath}/${filePrefix}_${System.currentTimeMillis()}"
                    writeToFile(actualFilePath, amplitudeString)
                    // Return file:// URI of the actual file
                    "file://$actualFilePath"
                } else {
                    null
                }

                // Prefer the given duration, otherwise fall back to injectedFile.duration
                val actualDuration = duration ?: injectedFile.duration

                val newRecord = RecordFile().apply {
                    this.uid = EarphoneUtils.getUserId()
                    this.gid = getCurrentGid().toString()
                    this.deviceId = "PHONE"
                    this.directoryId = 0
                    this.filePath = importFilePath
                    this.wavFilePath = null
                    this.amplitudes = storedAmplitudesPath
                    // Integer division truncates, so a timestamp of 90500 ms is stored as 90.
                    this.recordTime = (injectedFile.timestamp / 1000)  // Convert to seconds
                    // createAt and updateAt read the clock separately and can differ by a
                    // millisecond.
                    this.createAt = System.currentTimeMillis()
                    this.updateAt = System.currentTimeMillis()
                    this.duration = actualDuration
                    // When displayName has no '.', substringBeforeLast returns the whole
                    // displayName, so "memo.m4a" gives "memo", "a.b.wav" gives "a.b" and "memo"
                    // stays "memo". The URI-derived name is used only when displayName is null.
                    this.name = injectedFile.displayName
                        ?.substringBeforeLast('.', injectedFile.displayName ?: "audio_file")
                        ?: AudioFileUtils.getFileNameWithoutExtensionFromUriString(
                            MicroContext.getApplication(),
                            injectedFile.fileUri
                        )
                    this.visit = 0
                    this.status = 0
                    this.recordType = RecordMode.FILE_IMPORT.value
                    this.remove = false
                    this.transfer = 0
                    this.transferType = 0
                    this.needTranslate = 0
                    this.cloudTranscription = false
                    this.source = getAudioSourceFromMimeType(injectedFile.mimeType)
                    this.recordId = recordId
                    this.extAttribute = 0L  // Initialize extension attributes as empty
                }

                val fileId = currentUidDao.addRecordFile(newRecord)
                L.d(TAG, "RecordFile created successfully: fileId=$fileId, filePath=$importFilePath, recordId=$recordId")
                fileId

            } catch (e: Exception) {
                L.e(TAG, "Failed to create RecordFile: ${e.message}", e)
                null
            }
        }
    }

    suspend fun deleteDirectoryById(
        id: Long,
        callback: IResultCallback
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            try {
                L.i(TAG, "deleteDirectoryById id:$id")
                currentUidDao.deleteDirectoryById(id)
                callback.onSuccess()
                L.i(TAG, "deleteDirectoryById success")
            } catch (e: SQLiteException) {
                L.e(TAG, "deleteDirectoryById $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /**
     * The callback is invoked on an IO thread while the mutex is held.
     */
    suspend fun getAsrResult(requestId: String, callback: IRecordCallBack<RecordAsr>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val result = currentUidDao.getAsrResult(requestId)
                    callback.onSuccess(result)
                    L.i(TAG, "getAsrResult success data:$result")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getAsrResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }


}
