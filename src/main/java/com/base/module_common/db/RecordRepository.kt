/*
 * Wraps the record DAO in a process-wide singleton so callers can read and write recording rows
 * through suspend functions. The DAO is fetched once, from BaseApplication.appContext, when the
 * object is first used. If that context is null at that moment, dao stays null, every public call
 * does nothing, and the query calls return null. Deletion removes the local audio file before the
 * row, and two updates read a row and then write back a modified copy.
 */
package com.base.module_common.db

import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.module_common.db.dao.RecordDao
import com.base.module_common.db.entity.RecordEntity
import java.io.File

object RecordRepository {

    private var dao: RecordDao? = null

    init {
        // Runs only once, on first access, and the context is never read again, so a null result
        // here lasts for the life of the process.
        dao = BaseApplication.appContext?.let { AppDatabase.getInstance(it).recordDao() }
    }

    /**
     * 设置文件状态
     */
    suspend fun updateFileStatus(id: Long, status: Int) {
        dao?.updateFileStatus(id, status)
    }
    /**
     * This overload also stores the remote id and URL, all in a single DAO call.
     */
    suspend fun updateFileStatus(id: Long, state: Int, remoteId: String?, remoteUrl: String?) {
        dao?.updateUploadSuccess(id, state, remoteId, remoteUrl)
    }


    /**
     * Returns false when the file is missing, cannot be removed, or construction or deletion
     * throws. The caller ignores the result.
     */
    private fun deleteFile(path: String): Boolean {
        return try {
            val file = File(path)
            file.delete()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 新增录音记录
     */
    suspend fun addRecord(filePath:String, fileName:String, transcriptType:String="offline")=dao?.insert(
        RecordEntity(filePath = filePath, fileName = fileName, transcriptType = transcriptType)
    )

    /**
     * 清除 OSS 上传会话信息
     */
    suspend fun clearOssUploadSession(id: Long) {
        dao?.clearOssUploadSession(id)
    }

    /**
     * 删除录音记录
     */
    suspend fun delete(id: Long) {
        // An unknown id does nothing. The row is deleted even when the file deletion returns
        // false.
        dao?.getById(id)?.let {
            deleteFile(it.filePath)
            dao?.deleteById(id)
        }
    }
    /**
     * 获取未完成上传的录音记录
     */
    suspend fun getIncompleteUploads() = dao?.getIncompleteUploads()
    /**
     * 获取录音记录
     */
    suspend fun getRecord(id: Long) = dao?.getById(id)
    /**
     * 根据文件路径获取录音记录
     */
    suspend fun getRecordByFilePath(filePath: String) = dao?.getByFilePath(filePath)
    /**
     * 批量获取录音记录
     */
    suspend fun getRecordsByIds(ids: List<Long>) = dao?.getByIds(ids)
    //获取全部录音记录
    suspend fun queryRecords() = dao?.getAllRecords()
    //根据时间戳分页查找录音记录
    suspend fun queryRecordsOrderByCreateTimeDesc(createTime: Long, pageSize: Int, account: String= UserLoginData.getLoginInfo()?.accountInfo?.account.orEmpty()) = dao?.getRecordsPaginated(createTime, pageSize, account)

    /**
     * 重命名
     */
    suspend fun rename(id: Long, name: String) {
        dao?.updateName(id, name)
    }

    /**
     * 更新conversationId
     */
    suspend fun updateConversationId(id: Long, conversationId: String) {
        // Read-modify-write: the whole entity is written back with only conversationId changed,
        // and a missing id leaves nothing updated.
        val record = dao?.getById(id)
        record?.let {
            dao?.update(it.copy(conversationId = conversationId))
        }
    }
    /**
     * 录音记录时长和文件大小
     */
    suspend fun updateDurationAndSize(id: Long, duration: Long, size: Long) {
        dao?.updateRecordDurationAndSize(id, duration, size)
    }

    /**
     * 更新文件路径和文件名
     */
    suspend fun updateFilePathAndName(id: Long, filePath: String, fileName: String, fileSize: Long) {
        // Uses the same read-copy-update pattern and also replaces fileSize. A missing id is a
        // no-op.
        dao?.getById(id)?.let {
            dao?.update(it.copy(filePath = filePath, fileName = fileName, fileSize = fileSize))
        }
    }

    /**
     * 更新上传进度
     */
    suspend fun updateUploadProgress(id: Long, progress: Int) {
        dao?.updateProgress(id, progress)
    }

    /**
     * 更新 OSS uploadId 和 objectKey
     */
    suspend fun updateOssUploadSession(id: Long, uploadId: String?, objectKey: String?) {
        // Null values are passed through unchanged. clearOssUploadSession resets the same session
        // by id.
        dao?.updateOssUploadSession(id, uploadId, objectKey)
    }

    /**
     * 更新已上传分片列表
     */
    suspend fun updateUploadedParts(id: Long, partNumbers: String?, partEtags: String?) {
        // Part numbers and ETags arrive as already-encoded strings, and this object does no
        // parsing of them.
        dao?.updateUploadedParts(id, partNumbers, partEtags)
    }




}
