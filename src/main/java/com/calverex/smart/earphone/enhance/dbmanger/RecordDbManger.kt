package com.calverex.smart.earphone.enhance.dbmanger

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.sdk.api.IResultCallback
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RecordDbManger private constructor(private val context: Context) {

    private var recordDaoMap: HashMap<String, RecordDao> = HashMap<String, RecordDao>()

    private val mutex = Mutex()

    suspend fun addFile(file: FileCreateParam, callback: IResultCallback) {
        return withContext(Dispatchers.IO) {
            addFileAsync(file, this@RecordDbManger, callback)
        }
    }

    suspend fun getTransferRealTimeResult(
        fileId: String?,
        recordId: String?,
        asrId: String?,
        callback: IRecordCallBack<List<RecordTransferRealTimeResult>>
    ) {
        return withContext(Dispatchers.IO) {
            // The mutex makes reads through this instance run one at a time.
            mutex.withLock {
                try {
                    val transferRealTimeResult =
                        currentUidDao.getTransferRealTimeResult(fileId, recordId, asrId)
                    val results = ArrayList<RecordTransferRealTimeResult>()
                    for (result in transferRealTimeResult) {
                        val transfer = RecordTransferRealTimeResult()
                        // Null numeric columns become 0 and null text columns become "". Only
                        // ttsPath keeps null.
                        transfer.asrId = result.id?.toLong() ?: 0L
                        transfer.recordId = result.recordId ?: ""
                        transfer.recordTransferId = result.fileId?.toLong() ?: 0L
                        transfer.requestId = result.requestId ?: ""
                        transfer.text = result.text ?: ""
                        transfer.asr = result.asr ?: ""
                        transfer.translate = result.translate ?: ""
                        transfer.beginOffset = result.beginTime?.toLong() ?: 0L
                        transfer.endOffset = result.endTime?.toLong() ?: 0L
                        transfer.channel = result.channel ?: 0
                        transfer.status = result.status ?: 0
                        transfer.businessType = result.businessType ?: 0
                        transfer.ttsPath = result.ttsFilePth
                        results.add(transfer)
                    }
                    callback.onSuccess(results)
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    // Only SQLiteException is caught here. The caller then gets the UNKNOWN code
                    // with the exception text.
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    suspend fun addFile(file: FileCreateParam, callback: IRecordCallBack<Long>) {
        return withContext(Dispatchers.IO) {
            addFileWithIdCallback(file, this@RecordDbManger, callback)
        }
    }

    suspend fun getTransferRealTimeResult(
        fileId: String?,
        recordId: String?,
        asrId: String?
    ): List<RecordTransferRealTimeResult> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val transferRealTimeResult =
                        currentUidDao.getTransferRealTimeResult(fileId, recordId, asrId)
                    val results = ArrayList<RecordTransferRealTimeResult>()
                    for (result in transferRealTimeResult) {
                        val transfer = RecordTransferRealTimeResult()
                        transfer.asrId = result.id?.toLong() ?: 0L
                        transfer.recordId = result.recordId ?: ""
                        transfer.recordTransferId = result.fileId?.toLong() ?: 0L
                        transfer.requestId = result.requestId ?: ""
                        transfer.text = result.text ?: ""
                        transfer.asr = result.asr ?: ""
                        transfer.translate = result.translate ?: ""
                        transfer.beginOffset = result.beginTime?.toLong() ?: 0L
                        transfer.endOffset = result.endTime?.toLong() ?: 0L
                        transfer.channel = result.channel ?: 0
                        transfer.status = result.status ?: 0
                        transfer.businessType = result.businessType ?: 0
                        transfer.ttsPath = result.ttsFilePth
                        results.add(transfer)
                    }
                    results
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    // On a database error this returns an empty list, so callers cannot tell a
                    // failure from no matching rows.
                    ArrayList()
                }
            }
        }
    }

    private fun clearFileCache(fileId: Long) {
        RecordFileConvertCache.removeCache(fileId)
    }

    private fun convertAndCacheRecordFile(item: RecordFile): RecordTransferResultBean? {
        try {
            // A row without fileId cannot be cached or identified, so it yields null rather than a
            // bean.
            val fileId = item.fileId ?: return null

            val fileIdLong = fileId
            // The hash is taken before the fields below are overwritten, so the cache entry is
            // keyed on the item as read from the database. Moving this line after those writes
            // would change the key and defeat later cache hits.
            val fileHashCode = item.hashCode()

            // A cached bean is returned only when the stored hash still matches this item.
            // Otherwise the item is converted again and the cache entry for this fileId is
            // replaced.
            val cachedFile = RecordFileConvertCache.getCacheIfValid(fileIdLong, fileHashCode)
            if (cachedFile != null) {
                return cachedFile
            }

            item.amplitudes = ""

            item.filePath =
                if (!item.filePath.isNullOrEmpty()) EarphoneUtils.getFilePath(item.filePath) else ""

            val storageCaseBean = RecordTransferResultBean()
            EarphoneUtils.convertObject(item, storageCaseBean)
            storageCaseBean.wavFilePath = null
            storageCaseBean.recordTransferId = fileId
            // Only the value 1 means true; null, 0 or any other value gives false.
            storageCaseBean.needTranslate = item.needTranslate == 1

            parseAttributeBit(storageCaseBean, item)

            val tags = RecordTagsJsonCodec.jsonToTagNames(item.tagsJson)
            storageCaseBean.tags = ArrayList(tags)

            RecordFileConvertCache.putCache(fileIdLong, storageCaseBean, fileHashCode)

            return storageCaseBean
        } catch (e: Exception) {
            L.w(TAG, "Error converting record item: ${e.message}")
            return null
        }
    }

    /**
     * Branches are tested in order and match by substring. "audio/mpeg" gives MP3, "audio/mp4"
     * gives M4A, and "audio/x-wav" gives WAV. Null or unrecognised types fall back to MP3.
     */
    private fun getAudioSourceFromMimeType(mimeType: String?): Int {
        return when {
            mimeType?.lowercase(Locale.ROOT)?.contains("mpeg") == true ||
                    mimeType?.lowercase(Locale.ROOT)?.contains("mp3") == true -> AudioSource.IMPORT_MP3.value

            mimeType?.lowercase(Locale.ROOT)?.contains("mp4") == true ||
                    mimeType?.lowercase(Locale.ROOT)?.contains("m4a") == true -> AudioSource.IMPORT_M4A.value

            mimeType?.lowercase(Locale.ROOT)?.contains("wav") == true ||
                    mimeType?.lowercase(Locale.ROOT)?.contains("x-wav") == true -> AudioSource.IMPORT_WAV.value

            else -> AudioSource.IMPORT_MP3.value
        }
    }

    private fun getFilesByParams(
        directoryId: Long?,
        recordType: Int?,
        deviceId: String?,
        source: Int?,
        removed: Boolean?,
        transfer: Int?,
        orderBy: String,
        asc: Int?,
        limit: Int?,
        lastFileId: Int?
    ): SupportSQLiteQuery {
        val selection = mutableListOf<String>()
        val selectionArgs = mutableListOf<Any>()

        // With no user id, no uid clause is added, so the query is not limited to one user.
        val userId = EarphoneUtils.getUserId()
        if (userId != null) {
            selection.add("uid = ?")
            selectionArgs.add(userId)
        }
        L.i(TAG, "getFilesByParams userId:$userId")

        directoryId?.let {
            selection.add("directoryId = ?")
            selectionArgs.add(it)
        }

        recordType?.let {
            selection.add("recordType = ?")
            selectionArgs.add(it)
        }

        deviceId?.let {
            L.i(TAG, "selection.add(\"deviceId = ?\")")
            selection.add("deviceId = ?")
            selectionArgs.add(it)
        }

        source?.let {
            selection.add("source = ?")
            selectionArgs.add(it)
        }

        // When removed is false or null, only rows not marked removed are kept, and a NULL remove
        // column counts as not removed.
        if (removed == true) {
            selection.add("remove = ?")
            selectionArgs.add(true)
        } else {
            selection.add("(remove IS NULL OR remove = 0)")
        }

        transfer?.let {
            selection.add("transfer = ?")
            selectionArgs.add(it)
        }

        // A null asc is treated as 0, which sorts descending.
        val ascClean = asc ?: 0
        val sort = if (ascClean == 0) "DESC" else "ASC"

        // Keyset paging continues past lastFileId in the sort direction. Descending takes fileId <
        // last and ascending takes fileId > last. For example, asc = 0 with lastFileId = 50
        // returns ids below 50.
        lastFileId?.let {
            if (ascClean == 0) {
                selection.add("fileId < ?")
            } else {
                selection.add("fileId > ?")
            }
            selectionArgs.add(it)
        }

        val args = selectionArgs.toTypedArray()
        // The remove clause is always added above, so the selection is never empty and the WHERE
        // clause is always present.
        val sel = if (selection.isNotEmpty()) selection.joinToString(" AND ") else null

        val query = buildString {
            append("SELECT * FROM record_file")
            if (sel != null) {
                append(" WHERE ")
                append(sel)
            }
            if (orderBy.isNotEmpty()) {
                append(" ORDER BY ")
                append(orderBy)
            }
            append(" ")
            append(sort)
            if (limit != null) {
                append(" LIMIT ? ")
            }
        }

        // The limit is appended last because its "?" is the last placeholder in the SQL. Arguments
        // bind by position, so this order must match the order the clauses were added.
        val queryArgs = if (limit != null) args + limit else args

        return SimpleSQLiteQuery(query, queryArgs)
    }

    /**
     * 填充聚合字段
     */
    private fun parseAttributeBit(
        result: RecordTransferResultBean, recordFile: RecordFile
    ) {
        // Copies the state values that RecordFile derives from its attribute fields onto the
        // result bean.
        result.apply {
            transcriptionStatus = recordFile.transcriptionStatusByAttr
            transfer = recordFile.transferStateByAttr
            summary = recordFile.summaryStateByAttr
            translateState = recordFile.translateStateByAttr

            isFromCloud = recordFile.isFromCloud
            cloudSyncStatus = recordFile.cloudSyncStatus

            linkShared = recordFile.shareStateByAttr
            summaryImageStatus = recordFile.summaryImageStateByAttr
            noteFileConvertState = recordFile.noteOfflineConvertState
        }
    }

    companion object {
        const val TAG = "AIBUDS_RECORD_RecordDbManger"

        @Volatile
        private var instance: RecordDbManger? = null

        /**
         * Double-checked locking on a volatile field creates only one instance. The first context
         * passed is kept, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): RecordDbManger {
            return instance ?: synchronized(this) {
                instance ?: RecordDbManger(context).also { instance = it }
            }
        }
    }
}
