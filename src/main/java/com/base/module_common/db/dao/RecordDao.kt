/*
 * Room queries and updates for the record table of RecordEntity rows. The list queries skip files
 * whose name ends in .temp, and most also skip rows already at UploadState.SUCCESS. During an
 * upload, small UPDATEs each change only their named columns. updateOssUploadSession stores the
 * multipart session and sets UPLOADING, while updateUploadedParts and updateProgress record
 * progress. updateUploadSuccess marks the upload finished, and clearOssUploadSession removes the
 * session fields.
 */
package com.base.module_common.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.base.module_common.db.constant.UploadState
import com.base.module_common.db.entity.RecordEntity

@Dao
interface RecordDao {

    @Query(
        """
    SELECT *
    FROM record
    ORDER BY createTime DESC
"""
    )
    suspend fun getAllRecords(): List<RecordEntity>

    /**
     * 分页查询比给定时间早的记录
     */
    @Query(
        """
    SELECT *
    FROM record
    WHERE createTime < :createTime
    AND uploadState != :successState
    AND account = :account
    AND fileName NOT LIKE '%.temp'
    ORDER BY createTime DESC
    LIMIT :limit
"""
    )
    /**
     * Keyset paging: pass the oldest createTime of the previous page to get the next older rows,
     * up to limit of them. The strict < leaves out rows whose createTime equals the cursor
     * exactly. Only this account's rows that are not SUCCESS are returned.
     */
    suspend fun getRecordsPaginated(
        createTime: Long,
        limit: Int,
        account: String,
        successState: Int = UploadState.SUCCESS
    ): List<RecordEntity>


    /**
     * 根据上传状态查询数据
     */
    @Query("""
        SELECT * FROM record
        WHERE uploadState != :success
        AND fileName NOT LIKE '%.temp'
        ORDER BY createTime ASC
    """)
    /**
     * Uses the same filter and order as getIncompleteUploads. It covers every account, oldest
     * first, and returns never-started and failed rows together.
     */
    suspend fun getUnUploaded(success: Int = UploadState.SUCCESS): List<RecordEntity>


    /**
     * 查询所有未完成上传的记录 (不包括临时文件)
     */
    @Query("""
        SELECT * FROM record
        WHERE uploadState != :successState
        AND fileName NOT LIKE '%.temp'
        ORDER BY createTime ASC
    """)
    suspend fun getIncompleteUploads(
        successState: Int = UploadState.SUCCESS
    ): List<RecordEntity>

    /**
     * 根据 filePath 查询记录
     */
    @Query("""
        SELECT * FROM record
        WHERE filePath = :filePath
        LIMIT 1
    """)
    /**
     * Returns null when no row has this path. There is no ORDER BY, so if several rows match,
     * LIMIT 1 keeps one of them unpredictably.
     */
    suspend fun getByFilePath(filePath: String): RecordEntity?

    /**
     * 根据 ID 查询记录
     */
    @Query("""
        SELECT * FROM record
        WHERE id = :id
        LIMIT 1
    """)
    suspend fun getById(id: Long): RecordEntity?

    /**
     * 插入录音记录
     */
    @Insert()
    suspend fun insert(record: RecordEntity): Long

    /**
     * 更新录音记录
     */
    @Update
    suspend fun update(record: RecordEntity)

    /**
     * Changes only uploadState; uploadProgress and the OSS session columns keep their stored
     * values.
     */
    @Query("""
        UPDATE record
        SET uploadState = :status
        WHERE id = :id
    """)
    suspend fun updateFileStatus(id: Long, status: Int)

    /**
     * 更新上传进度
     */
    @Query("""
        UPDATE record
        SET uploadProgress = :progress
        WHERE id = :id
    """)
    suspend fun updateProgress(id: Long, progress: Int)

    /**
     * 上传成功
     */
    @Query("""
        UPDATE record
        SET uploadState = :state,
            uploadProgress = 100,
            remoteId = :remoteId,
            remoteUrl = :remoteUrl
        WHERE id = :id
    """)
    /**
     * Sets progress to 100 whatever state is passed, so the caller must supply the success code
     * itself.
     */
    suspend fun updateUploadSuccess(
        id: Long,
        state: Int,
        remoteId: String?,
        remoteUrl: String?
    )

    /**
     * 重命名
     */
    @Query("""
        UPDATE record
        SET displayName = :name
        WHERE id = :id
    """)
    suspend fun updateName(id: Long, name: String)


    /**
     * 校正时长和大小（不更新修改时间）
     */
    @Query("""
        UPDATE record
        SET duration = :duration,
            fileSize = :fileSize
        WHERE id = :id
    """)
    /**
     * Writes only duration and fileSize; createTime and every other column stay as stored.
     */
    suspend fun updateRecordDurationAndSize(
        id: Long,
        duration: Long,
        fileSize: Long
    )

    /**
     * 删除录音
     */
    @Delete
    suspend fun delete(record: RecordEntity)

    /**
     * Deletes by key alone, with no entity needed; an unknown id changes nothing.
     */
    @Query(
        """
        DELETE FROM record
        WHERE id = :id
    """
    )
    suspend fun deleteById(id: Long)


    /**
     * 保存 OSS 分片上传会话
     */
    @Query("""
        UPDATE record
        SET ossUploadId = :uploadId,
            ossObjectKey = :objectKey,
            uploadState = :state
        WHERE id = :id
    """)
    /**
     * Saves the session and, by default, moves the row to UPLOADING in the same statement.
     */
    suspend fun updateOssUploadSession(
        id: Long,
        uploadId: String?,
        objectKey: String?,
        state: Int = UploadState.UPLOADING
    )

    /**
     * 保存分片上传进度：已上传的分片号 + 对应 ETag
     */
    @Query("""
        UPDATE record
        SET uploadedPartNumbers = :partNumbers,
            uploadedPartEtags = :partEtags
        WHERE id = :id
    """)
    /**
     * Both values are stored as plain strings whose format the caller decides. Keep them in step
     * so that each part number has its ETag.
     */
    suspend fun updateUploadedParts(
        id: Long,
        partNumbers: String?,
        partEtags: String?
    )

    /**
     * 清理 OSS 上传会话
     */
    @Query("""
        UPDATE record
        SET ossUploadId = NULL,
            ossObjectKey = NULL,
            uploadedPartNumbers = NULL,
            uploadedPartEtags = NULL
        WHERE id = :id
    """)
    /**
     * Clears only the session columns; uploadState and uploadProgress are left unchanged.
     */
    suspend fun clearOssUploadSession(id: Long)

    /**
     * 根据 id 列表查询录音记录
     */
    @Query("""
        SELECT * FROM record
        WHERE id IN (:ids)
        ORDER BY createTime DESC
    """)
    /**
     * Ids with no row are simply missing from the result. Rows come back newest createTime first,
     * not in the order of ids.
     */
    suspend fun getByIds(ids: List<Long>): List<RecordEntity>
}
