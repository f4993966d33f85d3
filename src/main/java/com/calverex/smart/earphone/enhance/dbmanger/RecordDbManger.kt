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
import com.calverex.smart.ai.db.entity.Directory
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import com.calverex.smart.earphone.enhance.utils.getCurrentGid
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.common.util.AmplitudeProcessUtil
import com.calverex.smart.earphone.enhance.utils.getFileByEarphoneDir
import com.calverex.smart.earphone.enhance.utils.processWavFile
import com.calverex.smart.ai.db.entity.RecordSummaryResult
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.utils.SignedUrlUtil
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.calverex.smart.ai.db.entity.RecordTransferResult
import kotlinx.coroutines.flow.callbackFlow
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import android.annotation.SuppressLint
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam









/**
 * 本地录音数据库管理者
 *
 * The instance keeps the Context passed to the first getInstance call for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
class RecordDbManger private constructor(private val context: Context) {

    private var recordDaoMap: HashMap<String, RecordDao> = HashMap<String, RecordDao>()

    /**
     * Serializes the DAO work of every method that wraps its body in withLock. A kotlinx Mutex is
     * not reentrant, so code already holding it must not call another locking method of this
     * class. That is why helpers such as getRecordAsrById take no lock and can be called from
     * inside locked methods. The field is internal, so other code in the module can lock on it
     * too.
     */
    internal val mutex = Mutex()

    /**
     * Builds a RecordDbMangerAddFile2 from the parameters, this manager and the callback, and
     * invokes it at once on the IO dispatcher. This overload takes no lock itself, unlike
     * addFileSync, which runs its helper inside mutex.withLock.
     */
    suspend fun addFile(file: FileCreateParam, callback: IResultCallback) {
        return withContext(Dispatchers.IO) {
            RecordDbMangerAddFile2(file, this@RecordDbManger, callback)()
        }
    }

    /**
     * Reads the real-time recognition rows that match any of the three optional keys and converts
     * each one to a RecordTransferRealTimeResult. The list goes to onSuccess, even when it is
     * empty. A database error goes to onError instead.
     */
    suspend fun getTransferRealTimeResult(
        fileId: String?,
        recordId: String?,
        asrId: String?,
        callback: IRecordCallBack<List<RecordTransferRealTimeResult>>
    ) {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val transferRealTimeResult =
                        currentUidDao.getTransferRealTimeResult(fileId, recordId, asrId)
                    val results = ArrayList<RecordTransferRealTimeResult>()
                    for (result in transferRealTimeResult) {
                        val transfer = RecordTransferRealTimeResult()
                        // Null numeric columns become 0 and null text columns become an empty
                        // string, so callers never see null in these fields. For example, a row
                        // with a null endTime yields endOffset 0.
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
                        // ttsPath is the one field copied without a default, so it stays null when
                        // the row has no TTS file path.
                        transfer.ttsPath = result.ttsFilePth
                        results.add(transfer)
                    }
                    // The callback runs while the mutex is still held. Any lock-taking call that
                    // the callback starts waits until this block returns.
                    callback.onSuccess(results)
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Builds a RecordDbMangerAddFile4 and invokes it on IO with the Long-typed callback. Like the
     * other addFile overload, it takes no lock here.
     */
    suspend fun addFile(file: FileCreateParam, callback: IRecordCallBack<Long>) {
        return withContext(Dispatchers.IO) {
            RecordDbMangerAddFile4(file, this@RecordDbManger, callback)()
        }
    }

    /**
     * Returning variant of the query above with the same field mapping. On an SQLiteException it
     * returns an empty list, so callers cannot tell a failed query from a query with no matches.
     */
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
                    ArrayList()
                }
            }
        }
    }

    /**
     * Evicts the memoized conversion for one file, so the next list conversion rebuilds it from
     * the current row.
     */
    private fun clearFileCache(fileId: Long) {
        RecordFileConvertCache.removeCache(fileId)
    }

    /**
     * Converts one row to the list bean and memoizes the result. A cached bean is returned only
     * when the hash stored with it equals item.hashCode() for the row as it is passed in. The hash
     * is taken before amplitudes and filePath are changed below, so it reflects the row as loaded
     * from the database and not the changed copy.
     */
    private fun convertAndCacheRecordFile(item: RecordFile): RecordTransferResultBean? {
        try {
            // A row without a fileId cannot be cached or addressed, so it is skipped, and getFiles
            // and preloadFiles drop it.
            val fileId = item.fileId ?: return null

            val fileIdLong = fileId
            val fileHashCode = item.hashCode()

            val cachedFile = RecordFileConvertCache.getCacheIfValid(fileIdLong, fileHashCode)
            if (cachedFile != null) {
                return cachedFile
            }

            // The passed item is changed in place: its amplitudes are blanked, so list results
            // never carry waveform data. Only getFile loads and processes waveforms.
            item.amplitudes = ""

            // A non-empty stored path is resolved through EarphoneUtils.getFilePath. A null or
            // empty path becomes an empty string.
            item.filePath =
                if (!item.filePath.isNullOrEmpty()) EarphoneUtils.getFilePath(item.filePath) else ""

            val storageCaseBean = RecordTransferResultBean()
            EarphoneUtils.convertObject(item, storageCaseBean)
            // The bean never exposes wavFilePath. Its recordTransferId is the row's fileId, and
            // needTranslate is true only when the stored Int is exactly 1.
            storageCaseBean.wavFilePath = null
            storageCaseBean.recordTransferId = fileId
            storageCaseBean.needTranslate = item.needTranslate == 1

            parseAttributeBit(storageCaseBean, item)

            // The tag names are decoded from the row's tagsJson and copied into a new ArrayList,
            // so the bean owns its own list.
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
     * Maps a MIME type to an AudioSource value by case-insensitive substring tests in order, and
     * the first match wins. For example, "audio/mpeg" gives IMPORT_MP3, "audio/mp4" gives
     * IMPORT_M4A, and "audio/x-wav" gives IMPORT_WAV. A null or unrecognized type falls back to
     * IMPORT_MP3.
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

    /**
     * Builds the paged SELECT for getFiles. Each non-null filter adds an "= ?" condition with a
     * bound argument, but orderBy is spliced into the SQL text itself. For that reason it must be
     * a plain column name; getFiles always takes it from getOrderByStr.
     */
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

        // The uid condition is added only when a user id is available. Without one, rows of every
        // uid match.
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

        // Only removed == true selects removed rows. Both false and null select rows whose remove
        // flag is NULL or 0, so removed files are hidden by default. countFile differs here,
        // because it applies no remove filter at all when its remove value is null.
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

        // A null or 0 asc means DESC, and any other value means ASC. The same direction is used
        // for the keyset comparison below.
        val ascClean = asc ?: 0
        val sort = if (ascClean == 0) "DESC" else "ASC"

        // Keyset paging continues past the lastFileId row in the sort direction, comparing the
        // sort column first and fileId on ties. When sorting by fileId, asc = 0 with
        // lastFileId = 50 returns ids below 50.
        lastFileId?.let {
            val op = if (ascClean == 0) "<" else ">"
            if (orderBy.isEmpty() || orderBy == "fileId") {
                selection.add("fileId $op ?")
                selectionArgs.add(it)
            } else {
                // Example: with orderBy recordTime, DESC and lastFileId 50 whose recordTime is
                // 1000, the page holds rows with recordTime below 1000, plus rows with recordTime
                // 1000 and fileId below 50. The same id is bound to all three placeholders. If row
                // 50 no longer exists, both subqueries yield NULL, no comparison is true, and the
                // page is empty.
                selection.add(
                    "($orderBy $op (SELECT $orderBy FROM record_file WHERE fileId = ?) OR " +
                            "($orderBy = (SELECT $orderBy FROM record_file WHERE fileId = ?) AND fileId $op ?))"
                )
                selectionArgs.add(it)
                selectionArgs.add(it)
                selectionArgs.add(it)
            }
        }

        val args = selectionArgs.toTypedArray()
        // Conditions are joined with AND. The remove condition is always added above, so the query
        // always has a WHERE clause.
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
            // Adding fileId as a second sort key in the same direction gives a total order that
            // matches the keyset tie-break. Without it, rows that share a sort value could repeat
            // or be skipped between pages.
            if (orderBy.isNotEmpty() && orderBy != "fileId") {
                append(", fileId ")
                append(sort)
            }
            // The LIMIT placeholder comes last in the SQL, and the limit value is appended after
            // the filter arguments, so the binding positions line up. For example, uid "u1",
            // directoryId 3 and limit 20 give the arguments ["u1", 3, 20].
            if (limit != null) {
                append(" LIMIT ? ")
            }
        }

        val queryArgs = if (limit != null) args + limit else args

        return SimpleSQLiteQuery(query, queryArgs)
    }

    /**
     * 填充聚合字段
     */
    private fun parseAttributeBit(
        result: RecordTransferResultBean, recordFile: RecordFile
    ) {
        // Copies the row's derived status properties onto the bean. Both the list conversion and
        // getFile call this, so the two paths report the same states for one row.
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

/**
     * 添加目录
     */    
    suspend fun addDirectory(param: DirectoryCreateParam, callback: IResultCallback) = withContext(Dispatchers.IO) {
        // Inserts a Directory owned by the current user id. The same seconds value from
        // getTimeSecond fills the last two constructor arguments, and the first argument is null.
        // The callback fires from inside the lock.
        mutex.withLock {
            val userId = EarphoneUtils.getUserId()
            val timeSecond = EarphoneUtils.getTimeSecond()
            val directory = Directory(
                null,
                param.name,
                userId,
                param.color,
                param.icon,
                timeSecond,
                timeSecond
            )
            try {
                L.i(TAG, "addDirectory directory:$directory")
                currentUidDao.addDirectory(directory)
                L.i(TAG, "addDirectory Success")
                callback.onSuccess()
            } catch (e: SQLiteException) {
                L.e(TAG, "addDirectory $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

/**
     * add file sync
     */    
    suspend fun addFileSync(file: FileCreateParam): RecordFile = withContext(Dispatchers.IO) {
        // Runs the RecordDbMangerAddFileSync2 helper under the mutex and returns the RecordFile it
        // produces. No exception is caught here, so database errors reach the caller.
        mutex.withLock { RecordDbMangerAddFileSync2(file, this@RecordDbManger)() }
    }

/**
     * 添加语音识别记录
     */    
    suspend fun addRecordAsr(
        deviceId: String, recordId: String, requestId: String,
        beginTime: Int, channel: Int, status: Int, callback: IResultCallback
    ) = withContext(Dispatchers.IO) {
        // Stores one recognition segment built from the arguments. Its status is the caller's
        // value, and endTime, text and results are left for updateAsrResult and
        // updateTransferRealTimeResult to fill in later.
        mutex.withLock {
            try {
                val asr = RecordAsr().apply {
                    this.deviceId = deviceId
                    this.recordId = recordId
                    this.requestId = requestId
                    this.beginTime = beginTime
                    this.channel = channel
                    this.status = status
                }
                currentUidDao.addRecordAsr(asr)
                callback.onSuccess()
                L.i(TAG, "addRecordAsr success,$asr")
            } catch (e: SQLiteException) {
                L.e(TAG, "addRecordAsr $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

/**
 * Appends the text to the file, creating the file when it is missing. The write fails when the
 * parent directory does not exist.
 */
@Throws(FileNotFoundException::class)
    fun appendToFile(path: String, content: String) {
        val file = File(path)
        file.appendText(content)
    }

/**
     * 批量更新传输状态
     * **/    
    suspend fun batchUpdateTransfer(
        params: List<FileTransferItem>,
        callback: IResultCallback
    ) = withContext(Dispatchers.IO) {
        // Makes two DAO calls per item: the transfer state, then updateAt in milliseconds. No
        // transaction is opened here, so if an item fails midway, the earlier items keep their
        // changes while onError is reported.
        mutex.withLock {
            try {
                params.forEach {
                    currentUidDao
                        .setTransfer(it.fileId.toLong(), it.transfer)
                    currentUidDao
                        .setUpdateAt(it.fileId.toLong(), System.currentTimeMillis())
                }
                callback.onSuccess()
                L.i(TAG, "batchUpdateTransfer success")
            } catch (e: SQLiteException) {
                L.e(TAG, "batchUpdateTransfer $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

/**
     * 清除所有转码缓存
     */    
    fun clearAllConvertCache() {
        // Drops every memoized conversion. The next getFiles or preloadFiles call rebuilds them
        // from the rows.
        RecordFileConvertCache.clearAllCache()
    }

/**
     * 清理文件路径接口
     *
     * @param ids 文件id列表
     * @return 实际清理的文件的路径的列表
     */    
    fun clearFilePaths(ids: List<Long>): Flow<List<String>?> = callbackFlow<List<String>?> {
        withContext(Dispatchers.IO) {
            RecordDbMangerClearFilePaths11(this@RecordDbManger, ids, this@callbackFlow)()
        }
        // Exactly one list (or null on a database error) is sent, then the flow completes.
        close()
        // A callbackFlow must reach awaitClose before its block ends, or the flow fails with
        // IllegalStateException. Since close() has already been called, awaitClose resumes at once
        // and runs the given block.
        awaitClose(ClearFilePathsCancelled)
    }
    /**
     * Counts file rows that match the optional filters. There is no uid filter and no default
     * remove filter, so a null remove counts removed rows too. For example, directoryId 3 with
     * remove false gives "SELECT COUNT(*) FROM record_file WHERE directoryId = ? AND remove = ?".
     * The Boolean is bound as 0 or 1.
     */
    suspend fun countFile(
        params: CountFilesParam,
        callback: IRecordCallBack<Int>
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val whereConditions = mutableListOf<String>()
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

            val whereClause = if (whereConditions.isNotEmpty()) {
                whereConditions.joinToString(" AND ")
            } else {
                null
            }

            val sqlBuilder = StringBuilder("SELECT COUNT(*) FROM record_file")
            if (whereClause != null) {
                sqlBuilder.append(" WHERE ").append(whereClause)
            }

            // The query is built outside the try, so only errors raised by the DAO call reach
            // onError.
            val query = SimpleSQLiteQuery(
                sqlBuilder.toString(),
                bindArgs.toTypedArray()
            )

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
        // Inserts a row for an imported audio file and returns the new fileId. It returns null
        // when the earphone directory cannot be created or when any step throws, including the
        // amplitude file write.
        mutex.withLock {
            try {
                // Write the amplitude data to its own file and keep a file:// URI to it
                val storedAmplitudesPath = if (!amplitudeString.isNullOrEmpty()) {
                    // This return@withContext leaves the whole method with null, so no row is
                    // inserted without its amplitude file.
                    val dir = mkEarphoneDir() ?: return@withContext null
                    // The file name starts with the recordId when there is one. Otherwise it uses
                    // the import timestamp: for example, timestamp 5000 with no recordId gives
                    // "5000_import_" followed by the current milliseconds.
                    val filePrefix = recordId ?: "${injectedFile.timestamp}_import"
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
                    // Every import gets the fixed deviceId "PHONE", directoryId 0, and the
                    // FILE_IMPORT record type.
                    this.deviceId = "PHONE"
                    this.directoryId = 0
                    this.filePath = importFilePath
                    this.wavFilePath = null
                    this.amplitudes = storedAmplitudesPath
                    this.recordTime = (injectedFile.timestamp / 1000)  // Convert to seconds
                    // createAt and updateAt are stored in milliseconds, while recordTime above is
                    // stored in seconds.
                    this.createAt = System.currentTimeMillis()
                    this.updateAt = System.currentTimeMillis()
                    this.duration = actualDuration
                    // The display name is cut at its last '.', so "song.mp3" gives "song". A name
                    // with no '.' is kept whole, because the missing-delimiter value is the name
                    // itself. Only a null display name falls back to the name taken from the file
                    // URI.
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
                    // The source value comes from the MIME type through
                    // getAudioSourceFromMimeType, so an unknown type is recorded as IMPORT_MP3.
                    this.source = getAudioSourceFromMimeType(injectedFile.mimeType)
                    this.recordId = recordId
                    this.extAttribute = 0L  // Initialize extension attributes as empty
                }

                // The fileId returned by the DAO insert becomes the method's result.
                val fileId = currentUidDao.addRecordFile(newRecord)
                L.d(TAG, "RecordFile created successfully: fileId=$fileId, filePath=$importFilePath, recordId=$recordId")
                fileId

            } catch (e: Exception) {
                L.e(TAG, "Failed to create RecordFile: ${e.message}", e)
                null
            }
        }
    }

    /**
     * Deletes only the directory row through the DAO. The callback reports the outcome from inside
     * the lock.
     */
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
     * Looks up the recognition row for one request id and passes it to onSuccess as returned by
     * the DAO.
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
    /**
     * Adds up the on-disk bytes of every record whose audio is synced in its sync direction. Each
     * stored path is read relative to filesDir/earphone. Missing files count as zero, and any
     * exception yields 0. This method takes no lock.
     */
    suspend fun getAudioFilesSize(): Int = withContext(Dispatchers.IO) {
        try {
            val files = getRecordsWithSyncedFile()

            val earphoneDir = File(MicroContext.getApplication().filesDir, "earphone")
            if (!earphoneDir.exists()) {
                return@withContext 0
            }

            var totalSize = 0L
            for (file in files) {
                // getRecordsWithSyncedFile skips rows with a null or empty filePath, so the
                // non-null assertion holds here.
                val audioPath = file.filePath!!
                val audioFile = File(earphoneDir, audioPath)
                if (audioFile.exists()) {
                    totalSize += audioFile.length()
                }
            }
            return@withContext totalSize.toInt()
        } catch (e: Exception) {
            L.e(TAG, "getAudioFilesSize error: $e", e)
            return@withContext 0
        }
    }

    /**
     * Returns the cache's own statistics text unchanged.
     */
    fun getCacheStats(): String = RecordFileConvertCache.getCacheStats()

    /**
     * Computed on every access and never stored, so each use asks DaoFactory for the DAO again. A
     * method that uses it twice makes two factory calls.
     */
    val currentUidDao: RecordDao get() = DaoFactory.getRecordDao()

    /**
     * Runs on the caller's thread with no lock and no error handling.
     */
    fun getDeviceId(id: Long): String {
        return currentUidDao.getDeviceId(id)
    }

    /**
     * Lists all directory rows, with no uid filter. An orderBy of 0 or null sorts by directoryId
     * and any other value by createAt; an asc of 0 or null sorts DESC. For example, orderBy 1 with
     * asc 1 gives "createAt ASC".
     */
    suspend fun getDirectoryList(
        params: DirectoriesParam,
        callback: IRecordCallBack<List<DirectoryResult>>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val orderByCondition: Int = params.orderBy?.toInt() ?: 0
                    val orderByType: Int = params.asc?.toInt() ?: 0
                    val orderByConditionStr = if (orderByCondition == 0) "directoryId" else "createAt"
                    val orderByTypeStr = if (orderByType == 0) "DESC" else "ASC"

                    val query = SupportSQLiteQueryBuilder.builder("record_directory")
                        .orderBy("$orderByConditionStr $orderByTypeStr").create()
                    val dbList = currentUidDao.getDirectoryList(query)
                    val result = ArrayList<DirectoryResult>(10)
                    for (dbItem in dbList) {
                        val dbItemResult = DirectoryResult()

                        // Each row's fields are copied into a new DirectoryResult by
                        // EarphoneUtils.convertObject.
                        EarphoneUtils.convertObject(dbItem, dbItemResult)
                        result.add(dbItemResult)
                    }
                    callback.onSuccess(result)
                } catch (e: SQLiteException) {
                    L.e(TAG, "getDirectoryList $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Loads one file with display-ready amplitudes. Inline or referenced amplitude data is
     * resolved, a missing waveform is rebuilt from the WAV when possible, the full data is written
     * back, and only the reduced display copy is returned. This path neither reads nor fills the
     * conversion cache.
     */
    suspend fun getFile(
        fileId: Long,
        amplitudeMaxCount: Int,
        callback: IRecordCallBack<RecordTransferResultBean>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    L.i(TAG, "getFile fileId:$fileId")
                    val file = currentUidDao.getRecordFileById(fileId)
                    if (file == null) {
                        callback.onError(
                            RecordErrorCode.RECORD_NOT_EXIST.codeStr(),
                            "file not exist"
                        )
                        return@withLock
                    }

                    // A waveform is rebuilt only when amplitudes is an empty string (not null),
                    // recordType is 2, and the row has a WAV path. The samples are joined with
                    // commas, for example "3,10,7".
                    if (file.amplitudes?.isEmpty() == true) {
                        if (file.recordType == 2) {
                            if (file.wavFilePath != null) {
                                val wavFilePath = file.wavFilePath?.getFileByEarphoneDir()
                                if (wavFilePath != null) {
                                    L.i(TAG, "wavFilePath:${wavFilePath.name}")
                                    if (wavFilePath.exists()) {
                                        val amplitudesList = wavFilePath.processWavFile()
                                        L.i(TAG, "amplitudesList:$amplitudesList")
                                        if (amplitudesList.isNotEmpty()) {
                                            file.amplitudes =
                                                amplitudesList.joinToString(separator = ",")
                                            L.i(TAG, "file.amplitudes:${file.amplitudes}")
                                        }
                                    } else {
                                        L.e(TAG, "wavFile is not exists")
                                        // A WAV path that points at no file leaves amplitudes
                                        // empty, so the next call tries again.
                                        file.amplitudes = ""
                                    }
                                }
                            }
                        }
                    }
                    var txtFile: String? = null

                    // Amplitudes may be a "file://" reference to a text file holding the data
                    if (file.amplitudes?.startsWith("file://") == true) {
                        txtFile = file.amplitudes!!.split("://")[1]
                        file.amplitudes = readTextFile(txtFile)
                    }
                    // The reduced copy is computed from the full data, with amplitudeMaxCount
                    // passed as the limit.
                    val displayAmplitudes =
                        AmplitudeProcessUtil.processAmplitudeForDisplay(file.amplitudes, amplitudeMaxCount)

                    // The full data is saved before it is replaced by the display copy. Referenced
                    // data is rewritten to its text file, and inline data, including a waveform
                    // just rebuilt from the WAV, is stored in the row. The next call therefore
                    // skips the WAV processing.
                    file.amplitudes?.let {
                        if (txtFile != null) {
                            writeToFile(txtFile, it)
                        } else {
                            currentUidDao.updateRecordFile(file)
                        }
                    }
                    // Only the returned bean receives the reduced amplitudes; the stored data
                    // stays complete.
                    file.amplitudes = displayAmplitudes

                    // The stored path is resolved here just as in the list conversion, so getFile
                    // and getFiles return the same kind of path.
                    if (!file.filePath.isNullOrEmpty()) {
                        file.filePath = EarphoneUtils.getFilePath(file.filePath)
                    }

                    val recordFileResult = RecordTransferResultBean()
                    EarphoneUtils.convertObject(file, recordFileResult)
                    recordFileResult.wavFilePath = null
                    recordFileResult.recordTransferId = fileId
                    recordFileResult.needTranslate = file.needTranslate == 1
                    recordFileResult.isFromCloud = file.isFromCloud

                    parseAttributeBit(
                        recordFileResult,
                        file
                    )

                    recordFileResult.tags = ArrayList(RecordTagsJsonCodec.jsonToTagNames(file.tagsJson))

                    callback.onSuccess(recordFileResult)
                    L.i(TAG, "success file:$file")
                    L.i(TAG, "success result:$recordFileResult")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getFile $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Runs on IO without the lock. Any exception is printed and rethrown to the caller.
     */
    suspend fun getFileById(id: Long): RecordFile? = withContext(Dispatchers.IO) {
        try {
            currentUidDao.getRecordFileById(id)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Runs on IO without the lock. Any exception becomes null, so null means either no row or a
     * failed query.
     */
    suspend fun getFileByRecordId(recordId: String): RecordFile? =
        withContext(Dispatchers.IO) {
            try {
                currentUidDao.getFileByRecordId(recordId)
            } catch (e: java.lang.Exception) {
                L.e(TAG, "getFileByRecordId exception: ${e.message}")
                null
            }
        }

    /**
     * Returns -1 when the DAO finds no file for the key.
     */
    fun getFileIdByKey(key: String): Long = (currentUidDao.getRecordFileIdByKey(key) ?: -1L).also {
        L.i(TAG, "getFileIdByKey fileId:$it")
    }

    /**
     * Returns -1 when no file has this recordId.
     */
    fun getFileIdByRecordId(recordId: String): Long =
        (currentUidDao.getRecordFileIdByRecordId(recordId) ?: -1L).also {
            L.i(TAG, "getFileIdByRecordId fileId:$it")
        }
    /**
     * 查询指定文件的状态
     *
     * @param deviceId 设备 ID
     * @param id 文件 ID
     * @return 状态码
     */
    fun getFileStatus(deviceId: String, id: Long): Int = currentUidDao.getFileStatus(deviceId, id)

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
        // The whole page is built under the lock: the query first, then one cached conversion per
        // row.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // pageSize becomes the LIMIT and lastFileId the keyset cursor. Passing the id of a
                // page's last item continues the list after that item.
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
                        this@RecordDbManger.currentUidDao.getFilesByParams(query)
                    val result: MutableList<RecordTransferResultBean> =
                        ArrayList<RecordTransferResultBean>()
                    for (file in files) {
                        // Rows that fail to convert are dropped, so a page can hold fewer items
                        // than pageSize even when more rows exist.
                        val resultItem: RecordTransferResultBean? = convertAndCacheRecordFile(file)
                        if (resultItem != null) {
                            result.add(resultItem)
                        }
                    }

                    callback.onSuccess(result)
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Maps 1 to recordTime and 2 to updateAt; null and every other value map to fileId. Only these
     * three names reach the SQL text built by getFilesByParams.
     */
    fun getOrderByStr(orderBy: Int?): String {
        return when (orderBy) {
            1 -> "recordTime"
            2 -> "updateAt"
            else -> "fileId"
        }
    }

    /**
     * Takes no lock, because updateTransferRealTimeResult calls it while already holding the
     * mutex.
     */
    fun getRecordAsrById(id: Int): RecordAsr {
        return this.currentUidDao.getAsrResultById(id)
    }

    /**
     * Takes no lock, because updateAsrResult calls it while already holding the mutex.
     */
    fun getRecordAsrByRequestId(requestId: String): RecordAsr {
        return this.currentUidDao.getAsrResult(requestId)
    }

    /**
     * Returns null both when the DAO returns no id and when the query throws an SQLiteException.
     */
    fun getRecordId(fileId: Long): String? {
        return try {
            val recordId = this.currentUidDao.getRecordId(fileId)
            L.i(TAG, "getRecordId success recordId:$recordId")
            recordId
        } catch (e: SQLiteException) {
            L.e(TAG, "getRecordId $e", e)
            null
        }
    }

    /**
     * Keeps the records that have a file path and whose audio finished syncing in their own
     * direction. Cloud-origin records need a down-sync state of DEAL_SUCCEED; all others need an
     * up-sync state of DEAL_SUCCEED. It reads every row the DAO returns and takes no lock.
     */
    fun getRecordsWithSyncedFile(): List<RecordFile> {
        val ans = mutableListOf<RecordFile>()
        val allRecords = this.currentUidDao.queryAllRecordFiles()
        for (record in allRecords) {
            if (record.filePath.isNullOrEmpty()) {
                continue
            } else {
                val attributeBitmap = AttributeBitmap(record.extAttribute)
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

    /**
     * Returns null when the query throws an SQLiteException.
     */
    fun getStorageKey(fileId: Long): String? {
        return try {
            this.currentUidDao.getStorageKey(fileId)
        } catch (e: SQLiteException) {
            L.e(TAG, "getStorageKey $e", e)
            null
        }
    }

    suspend fun getTransferResult(recordTransferId: Long, callback: IRecordCallBack<String>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val text: String? = this@RecordDbManger.currentUidDao.getTransferResult(recordTransferId)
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

    /**
     * Passes the DAO's transfer status for the file straight to onSuccess.
     */
    suspend fun getTransferStatus(fileId: Long, callback: IRecordCallBack<Int>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val status = this@RecordDbManger.currentUidDao.getTransferStatus(fileId)
                    callback.onSuccess(status)
                    L.i(TAG, "getTransferResult success status:$status")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Returns the summary text for a file. A missing summary row or an expired signed image URL is
     * reported through onError. The return@withContext calls leave the method, and withLock still
     * releases the mutex.
     */
    suspend fun getTransferSummaryResult(recordTransferId: Long, callback: IRecordCallBack<String>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val summaryResult: RecordSummaryResult? =
                        this@RecordDbManger.currentUidDao.findSummaryByFileId(recordTransferId)
                    if (summaryResult == null) {
                        callback.onError("Db query error", "no data")
                        return@withContext
                    }

                    val imageUrl = summaryResult.summaryImageUrl
                    if (!imageUrl.isNullOrBlank()) {
                        // The expiry is compared in epoch seconds, and equality counts as expired:
                        // with expiresAt 1000, the summary is rejected from second 1000 on. When
                        // no expiry can be read from the URL, the summary is returned.
                        val expiresAt = SignedUrlUtil.signatureExpiresAtEpochSeconds(imageUrl)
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

    /**
     * Runs on the caller's thread with no lock.
     */
    fun isDeviceSyn(deviceId: String): Boolean {
        return this.currentUidDao.isDeviceSyn(deviceId)
    }
    /**
     * Warms the conversion cache for every row of the current uid, including removed rows, in a
     * new IO scope that no caller holds or can cancel. It takes no lock. When the user id is null,
     * "uid = NULL" matches no row.
     */
    fun preloadFiles() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val files =
                    currentUidDao.getFilesByParams(
                        SimpleSQLiteQuery(
                            "SELECT * FROM record_file WHERE uid = ?",
                            arrayOf(EarphoneUtils.getUserId())
                        )
                    )
                var count = 0
                for (item in files) {
                    // Only successful conversions are counted, so the log compares cached rows
                    // with fetched rows.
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
        // Reads the whole file as one UTF-8 string. A missing file throws, and the callers in this
        // class catch only SQLiteException.
        val file = File(path)
        return file.readText()
    }

    /**
     * 根据录音id，删除本地录音相关文件
     */
    suspend fun remove(id: Long, callback: IResultCallback) = withContext(Dispatchers.IO) {
        // The physical-file deletion is handed off first, and then the row is force-removed. If
        // the row removal fails, onError is reported but the file deletion has already started.
        mutex.withLock {
            val TAG = "AIBUDS_RECORD_RecordDbManger"
            L.i(TAG, "remove id:$id")
            try {
                RecordFileDeleteManager.deleteFilesAsync(id)
                currentUidDao.forceRemoveRecordFile(id)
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
        // Emits true after each removed id. The first SQLiteException emits a single false and
        // stops, so the ids after it are not processed. For example, ids [1, 2, 3] with a failure
        // on 2 emit true, then false.
        return channelFlow {
            withContext(Dispatchers.IO) {
                try {
                    ids.forEach { id ->
                        currentUidDao.forceRemoveRecordFile(id)
                        send(true)
                    }
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    send(false)
                }
            }
            // After close(), awaitClose returns at once and the flow completes.
            close()
            awaitClose { }
        }
    }

    /**
     * Caches the generated key for the given file.
     */
    suspend fun saveKey(key: String, fileId: Long) {
        // No exception is caught, so a database error reaches the caller.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.saveKey(key, fileId)
            }
        }
    }

    suspend fun saveSummaryResult(fileId: Long, text: String, callback: IResultCallback) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val earphoneDir = mkEarphoneDir() ?: return@withContext
                    // e.g. fileId 42 gives "<dir>/42_1700000000000_summary",
                    // unique per call through the timestamp.
                    val path =
                        "${earphoneDir.absolutePath}/${fileId}_${System.currentTimeMillis()}_summary"

                    writeToFile(path, text)
                    val realPath = "file://$path"
                    if (currentUidDao.findSummaryByFileId(fileId) != null) {
                        currentUidDao.saveSummaryResult(fileId, realPath)
                    } else {
                        currentUidDao.insertSummaryResult(
                            RecordSummaryResult(
                                fileId = fileId.toInt(),
                                text = realPath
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
    /**
     * Sets the status column under the lock; errors reach the caller.
     */
    suspend fun setStatus(fileId: Long, status: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setStatus(fileId, status)
            }
        }
    }

    @Deprecated(message = "REMOVE, Replace by mqtt")
    suspend fun setTransfer(fileId: Long, transfer: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setTransfer(fileId, transfer)
                currentUidDao.setUpdateAt(fileId, System.currentTimeMillis())
                L.i(TAG, "setTransfer fileId:$fileId transfer:$transfer")
            }
        }
    }

    /**
     * Same two-step update as setTransfer, applied to the cloudTranscription column.
     */
    suspend fun setCloudTranscription(fileId: Long, cloudTranscription: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setCloudTranscription(fileId, cloudTranscription)
                currentUidDao.setUpdateAt(fileId, System.currentTimeMillis())
                L.i(TAG, "setCloudTranscription fileId:$fileId cloudTranscription:$cloudTranscription")
            }
        }
    }

    suspend fun saveTransferResult(
        fileId: Long,
        text: String,
        callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // No earphone directory available: nothing is saved
                    val dir = mkEarphoneDir() ?: return@withContext
                    val savePath = "${dir.absolutePath}/$fileId" + "_" + System.currentTimeMillis() + "_transfer"
                    writeToFile(savePath, text)
                    val savePathWithProtocol = "file://$savePath"
                    if (currentUidDao.findTransferResultByFileId(fileId) != null) {
                        currentUidDao.saveTransferResult(fileId, savePathWithProtocol)
                    } else {
                        currentUidDao.insertTransferResult(
                            RecordTransferResult(
                                fileId = fileId,
                                text = savePathWithProtocol
                            )
                        )
                    }

                    // The whole row is rewritten with cloudTranscription set to true. A missing
                    // row is skipped, and onSuccess is still called.
                    currentUidDao.getRecordFileById(fileId)?.also {
                        it.cloudTranscription = true
                        currentUidDao.updateRecordFile(it)
                    }
                    callback.onSuccess()
                    L.i(TAG, "saveTransferResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "saveTransferResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * Sets the visit column under the lock; errors reach the caller.
     */
    suspend fun setVisit(fileId: Long, visit: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setVisit(fileId, visit)
            }
        }
    }

    @Deprecated(message = "The old software deletion logic, the new logic uses clearFilePaths to clear paths and asynchronously delete physical files")
    fun softDeleteRecords(ids: List<Long>): Flow<Boolean> = channelFlow {
        withContext(Dispatchers.IO) {
            softDeleteRecordsInFlow(ids, this@channelFlow)
        }
        close()
        awaitClose(SoftDeleteRecordsCancelled)
    }
    /**
     * 转译结果存储
     * @param requestId 任务Id
     * @param offset 结束时间
     * @param asr 转译结果
     * @param transfer 翻译结果
     * @param channel 通道
     * @param callback 结果回调
     */
    suspend fun updateAsrResult(
        requestId: String,
        offset:Int,
        asr: String?,
        transfer: String?,
        channel: Int?,
        callback: IResultCallback
    ) {
        // Completes a recognition segment. endTime moves only forward past beginTime (a null
        // beginTime counts as 0): with beginTime 300, offset 250 leaves endTime unchanged, while
        // offset 800 sets it. status always becomes 1, and asr, translate and channel change only
        // when given.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val record = getRecordAsrByRequestId(requestId)
                        ?: return@withLock
                    val beginTime = record.beginTime?:0
                    if (offset > beginTime) {
                        record.endTime = offset
                    }
                    record.status = 1
                    if (!asr.isNullOrEmpty()) {
                        record.asr = asr
                    }
                    if (!transfer.isNullOrEmpty()) {
                        record.translate = transfer
                    }
                    channel?.let {
                        record.channel = it
                    }


                    currentUidDao.updateAsrResult(record)
                    callback.onSuccess()
                    L.i(TAG, "saveTransferResult success data:$record")
                } catch (e: SQLiteException) {
                    L.e(TAG, "saveTransferResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(),e.toString())
                }
            }
        }
    }

    /**
     * 更新ASR转录状态
     * @param fileId 文件ID
     * @param asrState ASR状态
     */
    suspend fun updateAsrState(fileId: Long, asrState: Int) {
        // Delegates to updateExtAttribute, which takes the lock itself, so this method must not be
        // called while the mutex is held.
        updateExtAttribute(fileId) { it.setTranscriptionState(asrState) }
    }

    /**
     * 更新目录信息
     * @param param 目录信息
     * @param callback 结果回调
     */
    suspend fun updateDirectory(param: DirectoryUpdateParam,callback: IResultCallback){
        // Rewrites the directory's name unconditionally, its color and icon only when given, and
        // updateAt in seconds. The lookup runs before the try, so its errors are not reported
        // through the callback.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val dir = currentUidDao.getDirectoryById(param.directoryId.toLong())
                dir.name = param.name
                param.color?.let { dir.color = it }
                param.icon?.let { dir.icon = it }
                dir.updateAt = EarphoneUtils.getTimeSecond()
                try {
                    L.i(TAG, "updateDirectory $dir")
                    currentUidDao.updateDirectory(dir)
                    L.i(TAG, "updateDirectory Success")
                    callback.onSuccess()
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateDirectory $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(),e.toString())
                }
            }
        }
    }

    /**
     * 更新音频文件的时长并追加波形数据
     * @param fileId 文件ID
     * @param duration 音频时长
     * @param amplitudes 波形数据
     * @param needAsr 是否需要转录
     * @param needTranslate 是否需要翻译
     */
    suspend fun updateDurationAndAmplitudes(fileId: Long, duration: Long,amplitudes: String,needAsr: Boolean?,needTranslate: Boolean?) {
        // Records the final duration and the ASR and translate flags on the row, then appends new
        // amplitude data. Every failure, including a missing row or a file error, is only printed,
        // and nothing is reported to the caller.
        withContext(Dispatchers.IO) {
            runCatching {
                mutex.withLock {
                    val recordFile = currentUidDao.getRecordFileById(fileId)
                    recordFile?.let {
                        // 设置转录状态
                        val attr = AttributeBitmap(it.extAttribute)
                        // Sets the transcription state to 2 when needAsr is true and to 0
                        // otherwise, and writes the bitmap back before the row update below.
                        attr.setTranscriptionState(if(needAsr == true) 2 else 0)
                        it.extAttribute = attr.value

                        // 更新时长
                        it.duration = duration
                        it.transferType = if(needAsr == true) 1 else 0
                        it.needTranslate = if(needTranslate == true) 1 else 0

                        // 更新数据库
                        currentUidDao.updateRecordFile(it)

                        if(amplitudes.isNotEmpty()){
                            it.amplitudes?.removePrefix("file://")?.let { path ->
                                appendToFile(path, amplitudes)
                            }
                        }
                    }
                }
            }.onFailure { e ->
                e.printStackTrace()
            }
        }
    }

    /**
     * 通用的ExtAttribute更新方法
     * @param fileId 文件ID
     * @param bitmapBlock 用于更新AttributeBitmap的代码块
     */
    suspend fun updateExtAttribute(
        fileId: Long,
        bitmapBlock: (AttributeBitmap) -> Unit
    ) {
        // Updates only the attribute bitmap: it reads the row, lets the block change the bitmap,
        // and writes back just extAttribute and updateAt in milliseconds. A missing row or a
        // database error does nothing beyond the error log, and the caller is not told.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val recordFile = currentUidDao.getRecordFileById(fileId)
                    if (recordFile != null) {
                        val attr = AttributeBitmap(recordFile.extAttribute)
                        bitmapBlock(attr)
                        currentUidDao.updateExtAttribute(fileId, attr.value)
                        currentUidDao.setUpdateAt(fileId, System.currentTimeMillis())
                        L.i(TAG, "updateExtAttribute success fileId:$fileId $attr")
                    } else {
                        L.e(TAG, "updateExtAttribute failed: recordFile not found fileId:$fileId")
                    }
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateExtAttribute error: $e", e)
                }
            }
        }
    }
    /**
     * 更新文件属性
     */

    suspend fun updateFile(
        fileUpdateParam: FileUpdateParam, callback: IResultCallback
    ) {
        // Copies each non-null parameter onto the row; note that fileName replaces filePath. When
        // no row has the id, nothing is written and onSuccess is still called. The lookup runs
        // before the try, so its errors are not reported through the callback.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val recordFile = currentUidDao.getRecordFileById(fileUpdateParam.fileId)
                recordFile?.also {
                    fileUpdateParam.directoryId?.let { directoryId ->
                        //更新父目录
                        it.directoryId = directoryId.toLong()
                    }
                    fileUpdateParam.name?.let { name ->
                        it.name = name
                    }
                    fileUpdateParam.fileName?.let { fileName ->
                        it.filePath = fileName
                    }

                    fileUpdateParam.status?.let { status ->
                        it.status = status.toInt()
                    }
                    fileUpdateParam.visit?.let { visit ->
                        it.visit = visit.toInt()
                    }
                    fileUpdateParam.remove?.let { remove ->
                        it.remove = remove
                    }
                    fileUpdateParam.storageKey?.let { storageKey ->
                        it.storageKey = storageKey
                    }
                    fileUpdateParam.transfer?.let { transfer ->
                        it.transfer = transfer.toInt()
                    }
                }
                try {
                    L.i(TAG, "updateFile $recordFile")
                    recordFile?.let { currentUidDao.updateRecordFile(it) }
                    callback.onSuccess()
                    L.i(TAG, "updateFile success")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * 更新文件明细数据
     */
    suspend fun updateRecordFile(recordFile: RecordFile) {
        // Writes the whole row and then evicts its cached conversion, so the next list conversion
        // reflects the change. An SQLiteException is rethrown after the error log.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    L.i("AIBUDS_RECORD_RecordDbManger", "updateRecordFile fileId=${recordFile.fileId}")
                    currentUidDao.updateRecordFile(recordFile)
                    recordFile.fileId?.let { clearFileCache(it.toLong()) }
                    L.i("AIBUDS_RECORD_RecordDbManger", "updateRecordFile success")
                } catch (e: SQLiteException) {
                    L.e("AIBUDS_RECORD_RecordDbManger", "updateRecordFile failed: ${e.message}")
                    throw e
                }
            }
        }
    }

    /**
     * Returns fileId when at least one row was updated. It returns -1 for a non-positive id or
     * when no row matched, and in those cases the cache is left untouched.
     */
    suspend fun updateRecordTagsJsonByFileId(fileId: Long, tagsJson: String?): Long {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                if (fileId <= 0) return@withContext -1L
                val updateCount = currentUidDao.updateRecordTagsJsonByFileId(fileId, tagsJson)
                if (updateCount <= 0) return@withContext -1L
                clearFileCache(fileId)
                fileId
            }
        }
    }

    /**
     * 更新扩展属性位图及公共字段的通用入口。
     */
    suspend fun updateExtAttributeAndFields(
        fileId: Long,
        bitmapBlock: (AttributeBitmap) -> Unit,
        recordBlock: (RecordFile) -> Unit
    ) {
        // The bitmap block runs first and its value is stored on the row before the record block
        // runs, so the record block sees the new bitmap and may overwrite it. updateAt is set
        // after both blocks, so any change the blocks make to it is replaced. A missing row or a
        // database error does nothing beyond the error log.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    currentUidDao.getRecordFileById(fileId)?.let { recordFile ->
                        val bitmap = AttributeBitmap(recordFile.extAttribute)
                        bitmapBlock(bitmap)
                        recordFile.extAttribute = bitmap.value
                        recordBlock(recordFile)
                        recordFile.updateAt = System.currentTimeMillis()
                        currentUidDao.updateRecordFile(recordFile)
                    } ?: L.e(
                        TAG,
                        "updateExtAttributeAndFields failed: recordFile not found fileId:$fileId"
                    )
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateExtAttributeAndFields error: $e", e)
                }
            }
        }
    }

    /**
     * 更新文件的地址
     */
    fun updateFilePath(id: Long, filePath: String) {
        // Runs on the caller's thread with no lock and no error handling.
        currentUidDao.updateFilePath(id, filePath)
    }

    /**
     * 更新文件办事状态
     */
    fun updateFileStatus(id: Long, status: Int) {
        // Runs on the caller's thread with no lock and no error handling.
        currentUidDao.updateRecordFileStatus(id, status)
    }

    /**
     * Replaces the file's whole content, creating the file when it is missing. It throws when the
     * parent directory does not exist.
     */
    fun writeToFile(path: String, content: String) {
        val file = File(path)
        file.writeText(content)
    }

    /**
     * 实时转写 结果
     */
    suspend fun updateTransferRealTimeResult(
        asrId: Long,
        text: String?, // 原文
        asr: String?,  // ASR数据
        translate: String?, // 意译
        callback: IResultCallback
    ) {
        // Overwrites only the texts that are passed; a null argument keeps the stored value. The
        // Long asrId is narrowed to Int for the lookup.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val recordAsr = getRecordAsrById(asrId.toInt())
                    // 仅对非null的参数进行赋值
                    text?.let { recordAsr.text = it } // 赋值原文
                    asr?.let { recordAsr.asr = it } // 赋值ASR数据
                    translate?.let { recordAsr.translate = it } // 赋值意译

                    // 更新数据库
                    currentUidDao.updateAsrResult(recordAsr)
                    callback.onSuccess()
                    L.i(TAG, "updateTransferRealTimeResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }









    /**
     * Holds the singleton and the log tag used by most methods.
     */
    companion object {
        const val TAG = "AIBUDS_RECORD_RecordDbManger"

        @Volatile
        private var instance: RecordDbManger? = null

        /**
         * Double-checked creation: only the first call's context is kept, and later calls return
         * the same instance whatever context they pass.
         */
        fun getInstance(context: Context): RecordDbManger {
            return instance ?: synchronized(this) {
                instance ?: RecordDbManger(context).also { instance = it }
            }
        }
    }
}
