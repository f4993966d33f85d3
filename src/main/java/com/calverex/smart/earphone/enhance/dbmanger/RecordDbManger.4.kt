package com.calverex.smart.earphone.enhance.dbmanger

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.util.AmplitudeProcessUtil
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.getFileByEarphoneDir
import com.calverex.smart.earphone.enhance.utils.processWavFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RecordDbManger private constructor(val context: Context) {
    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"

        @Volatile
        private var instance: RecordDbManger? = null

        /**
         * The first caller's context is kept; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context): RecordDbManger =
            synchronized(this) {
                instance ?: RecordDbManger(context).also { instance = it }
            }
    }

    suspend fun getAudioFilesSize(): Int = withContext(Dispatchers.IO) {
        try {
            val files = getRecordsWithSyncedFile()

            val earphoneDir = File(MicroContext.getApplication().filesDir, "earphone")
            if (!earphoneDir.exists()) {
                // With no earphone directory, no record file can exist, so the size is 0.
                return@withContext 0
            }

            var totalSize = 0L
            for (file in files) {
                // A null path throws here; the catch then returns 0 for the whole total, not a
                // partial sum.
                val audioPath = file.filePath!!
                val audioFile = File(earphoneDir, audioPath)
                if (audioFile.exists()) {
                    totalSize += audioFile.length()
                }
            }
            // The sum is kept as a Long, but toInt keeps only its low 32 bits when the total
            // exceeds Int.MAX_VALUE.
            return@withContext totalSize.toInt()
        } catch (e: Exception) {
            L.e(TAG, "getAudioFilesSize error: $e", e)
            return@withContext 0
        }
    }

    fun getCacheStats(): String = RecordFileConvertCache.getCacheStats()

    /**
     * Looked up on every access instead of being cached, so each call uses the DAO DaoFactory
     * returns at that moment.
     */
    val currentUidDao: RecordDao get() = DaoFactory.getRecordDao()
    /**
     * Serializes getDirectoryList and getFile, because getFile may write amplitudes back while
     * reading.
     */
    private val mutex = Mutex()
    fun getDeviceId(id: Long): String {
        return currentUidDao.getDeviceId(id)
    }

    suspend fun getDirectoryList(
        params: DirectoriesParam,
        callback: IRecordCallBack<List<DirectoryResult>>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // A null or 0 orderBy sorts by directoryId, anything else by createAt; a null
                    // or 0 asc gives DESC. Only these fixed column names reach the SQL.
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
                        // Leaving withLock releases the mutex.
                        return@withLock
                    }

                    // Amplitudes are rebuilt from the WAV file only when the stored value is
                    // empty, not null, and only for recordType 2.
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
                                        // A missing WAV file leaves amplitudes empty, so the row
                                        // is still written back below.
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
                    file.amplitudes =
                        AmplitudeProcessUtil.processAmplitudeForDisplay(file.amplitudes, amplitudeMaxCount)

                    file.amplitudes?.let {
                        if (txtFile != null) {
                            writeToFile(txtFile, it)
                        } else {
                            currentUidDao.updateRecordFile(file)
                        }
                    }

                    // Done after the database update, so the stored row keeps its original path
                    // and only the returned result carries the converted one.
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


    suspend fun getFileById(id: Long): RecordFile? = withContext(Dispatchers.IO) {
        try {
            currentUidDao.getRecordFileById(id)
        } catch (e: Exception) {
            // Logged and rethrown, unlike getFileByRecordId, which returns null on failure.
            e.printStackTrace()
            throw e
        }
    }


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
     * -1 means no matching row.
     */
    fun getFileIdByKey(key: String): Long = (currentUidDao.getRecordFileIdByKey(key) ?: -1L).also {
        L.i(TAG, "getFileIdByKey fileId:$it")
    }


    fun getFileIdByRecordId(recordId: String): Long =
        (currentUidDao.getRecordFileIdByRecordId(recordId) ?: -1L).also {
            L.i(TAG, "getFileIdByRecordId fileId:$it")
        }
}
