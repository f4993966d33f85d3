package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.Directory
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object RecordDbManger {

    private const val TAG = "AIBUDS_RECORD_RecordDbManger"
/**
     * 添加目录
     */    
    suspend fun addDirectory(param: DirectoryCreateParam, callback: IResultCallback) = withContext(Dispatchers.IO) {
        // All database writes share this mutex, and callbacks run on the IO thread while it is
        // held.
        mutex.withLock {
            val userId = EarphoneUtils.getUserId()
            val timeSecond = EarphoneUtils.getTimeSecond()
            // A null id lets the database assign one. Created and updated times start equal, in
            // seconds.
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
                getCurrentUidDao().addDirectory(directory)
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
        // The same mutex is passed in so this insert is serialized with the other writes.
        addFileSyncBody(file, mutex)
    }

/**
     * 添加语音识别记录
     */    
    suspend fun addRecordAsr(
        deviceId: String, recordId: String, requestId: String,
        beginTime: Int, channel: Int, status: Int, callback: IResultCallback
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Only SQLiteException reaches the callback; any other exception propagates to the
            // caller.
            try {
                val asr = RecordAsr().apply {
                    this.deviceId = deviceId
                    this.recordId = recordId
                    this.requestId = requestId
                    this.beginTime = beginTime
                    this.channel = channel
                    this.status = status
                }
                getCurrentUidDao().addRecordAsr(asr)
                callback.onSuccess()
                L.i(TAG, "addRecordAsr success,$asr")
            } catch (e: SQLiteException) {
                L.e(TAG, "addRecordAsr $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

@Throws(FileNotFoundException::class)
    fun appendToFile(path: String, content: String) {
        val file = File(path)
        // Creates the file if it is missing; a missing parent directory throws
        // FileNotFoundException.
        file.appendText(content)
    }

/**
     * 批量更新传输状态
     * **/    
    suspend fun batchUpdateTransfer(
        params: List<FileTransferItem>,
        callback: IResultCallback
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            try {
                // Rows are written one by one with no rollback, so an exception partway leaves
                // earlier items updated. Timestamps here are in milliseconds.
                params.forEach {
                    getCurrentUidDao()
                        .setTransfer(it.fileId.toLong(), it.transfer)
                    getCurrentUidDao()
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
        RecordFileConvertCache.clearAllCache()
    }

/**
     * 清理文件路径接口
     *
     * @param ids 文件id列表
     * @return 实际清理的文件的路径的列表
     */    
    fun clearFilePaths(ids: List<Long>): Flow<List<String>> = channelFlow<List<String>> {
        withContext(Dispatchers.IO) {
            L.d(TAG, "clearFilePaths start $ids")
            mutex.withLock {
                // The rows are read before their path columns are nulled, so this list still holds
                // the old paths used below.
                val list = getCurrentUidDao().queryByIds(ids)
                L.d(TAG, "clearFilePaths queryByIds $list")
                // Null paths map to an empty string, which never exists as a file, so rows without
                // a path are left out of the returned list.
                val paths = list.filter { File(it.path ?: "").exists() }
                    .map { it.path ?: "" }
                getCurrentUidDao().setPathsNull(ids)
                getCurrentUidDao().setTranscriptNull(ids)
                getCurrentUidDao().setTansInfoNull(ids)
                // Only files under the converted directory are deleted here; other paths are just
                // detached from their rows and returned.
                list.filter { it.path?.contains(convertedDirName()) ?: false }
                    .map { File(it.path ?: "").path }
                    .forEach { RecordStoreDispatcher.deleteFile(it) }
                L.d(TAG, "clearFilePaths paths is $paths")
                send(paths)
            }
        }
        // Exactly one list is sent, then the flow completes; awaitClose keeps channelFlow from
        // failing after close.
        close()
        awaitClose { }
    }

}
