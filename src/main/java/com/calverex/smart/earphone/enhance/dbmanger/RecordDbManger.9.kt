package com.calverex.smart.earphone.enhance.dbmanger

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The instance keeps the Context passed to the first getInstance call for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
class RecordDbManger private constructor(private val context: Context) {
    /**
     * Serializes the read-modify-write steps of the suspend updates below. A coroutine Mutex is
     * not reentrant, so nothing called while holding it may lock it again.
     */
    private val mutex = Mutex()

    /**
     * 更新文件属性
     */

    suspend fun updateFile(
        fileUpdateParam: FileUpdateParam, callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val recordFile = getCurrentUidDao().getRecordFileById(fileUpdateParam.fileId)
                recordFile?.also {
                    // Each field is applied only when the param value is non-null, so null leaves
                    // the stored value unchanged.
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
                    recordFile?.let { getCurrentUidDao().updateRecordFile(it) }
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
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    L.i("AIBUDS_RECORD_RecordDbManger", "updateRecordFile fileId=${recordFile.fileId}")
                    getCurrentUidDao().updateRecordFile(recordFile)
                    // Runs only when the update did not throw, so a failed write leaves the cache
                    // as it was.
                    recordFile.fileId?.let { clearFileCache(it.toLong()) }
                    L.i("AIBUDS_RECORD_RecordDbManger", "updateRecordFile success")
                } catch (e: SQLiteException) {
                    L.e("AIBUDS_RECORD_RecordDbManger", "updateRecordFile failed: ${e.message}")
                    // Rethrown after logging so the caller sees the failure.
                    throw e
                }
            }
        }
    }

    suspend fun updateRecordTagsJsonByFileId(fileId: Long, tagsJson: String?): Long {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // Non-positive ids never reach the DAO. The result is fileId when a row changed
                // and -1 otherwise.
                if (fileId <= 0) return@withContext -1L
                val updateCount = getCurrentUidDao().updateRecordTagsJsonByFileId(fileId, tagsJson)
                if (updateCount <= 0) return@withContext -1L
                // Cached data for the file is dropped only after at least one row was updated.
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
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    getCurrentUidDao().getRecordFileById(fileId)?.let { recordFile ->
                        val bitmap = AttributeBitmap(recordFile.extAttribute)
                        bitmapBlock(bitmap)
                        // The edited bitmap is written back before recordBlock runs, so
                        // recordBlock sees the new extAttribute.
                        recordFile.extAttribute = bitmap.value
                        recordBlock(recordFile)
                        // Stamped after recordBlock, so this time wins over any updateAt the block
                        // sets.
                        recordFile.updateAt = System.currentTimeMillis()
                        getCurrentUidDao().updateRecordFile(recordFile)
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
        // Runs on the caller's thread without the mutex.
        getCurrentUidDao().updateFilePath(id, filePath)
    }

    /**
     * 更新文件办事状态
     */
    fun updateFileStatus(id: Long, status: Int) {
        getCurrentUidDao().updateRecordFileStatus(id, status)
    }

    fun writeToFile(path: String, content: String) {
        val file = File(path)
        // Replaces any existing content. The parent directory must already exist.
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
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // asrId is narrowed to Int, so ids above Int.MAX_VALUE wrap to a different
                    // value.
                    val recordAsr = getRecordAsrById(asrId.toInt())
                    // 仅对非null的参数进行赋值
                    text?.let { recordAsr.text = it } // 赋值原文
                    // An empty string still overwrites the stored value; only null skips it.
                    asr?.let { recordAsr.asr = it } // 赋值ASR数据
                    translate?.let { recordAsr.translate = it } // 赋值意译

                    // 更新数据库
                    getCurrentUidDao().updateAsrResult(recordAsr)
                    callback.onSuccess()
                    L.i(TAG, "updateTransferRealTimeResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateTransferRealTimeResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"
        @Volatile
        private var instance: RecordDbManger? = null
        fun getInstance(context: Context): RecordDbManger {
            // Locking on the companion makes sure only one instance is created. A Context passed
            // in any later call is ignored.
            return synchronized(this) {
                instance ?: RecordDbManger(context).also {
                    instance = it
                }
            }
        }
    }
}
