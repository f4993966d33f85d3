/*
 * Removes a recording's files and its transcription and summary data, both files and database
 * rows. The public entry points get the current user's RecordDao through RecordDbManger, then hand
 * the deletions to one shared IO coroutine scope, so callers return without waiting. For a
 * recording, the audio file is removed first, then the amplitude file, then the summary and the
 * transcription. Exceptions are caught and logged instead of being thrown to the caller.
 */
package com.calverex.smart.earphone.enhance.manager.record

import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 录音文件删除管理器
 * 负责删除录音文件及其关联的文件和数据库记录
 */
object RecordFileDeleteManager {

    private const val TAG = "AIBUDS_RECORD_RecordFileDeleteManager"

    // IO 协程作用域，用于异步文件操作
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 异步删除单个录音文件及所有关联文件
     * 快速查询路径后，文件删除为异步操作
     *
     * @param fileId 录音文件ID
     */
    fun deleteFilesAsync(fileId: Long) {
        // The record lookup runs synchronously on the caller's thread. Only the deletions run in
        // ioScope, and they work from the recordFile read here.
        try {
            val context = MicroContext.getApplication()
            val dao = RecordDbManger.getInstance(context).currentUidDao

            // 同步查询录音文件
            val recordFile = dao.getRecordFileById(fileId)
            // An unknown id stops here with a warning and launches nothing, so its transcription
            // and summary are not cleaned up either.
            if (recordFile == null) {
                L.w(TAG, "deleteFilesAsync: record not found, fileId=$fileId")
                return
            }

            // 启动异步协程删除文件
            ioScope.launch {
                // The audio, amplitude and text steps share this one try. An exception in the
                // audio or amplitude step skips every later step for this record. A null or empty
                // filePath is skipped and is passed to deleteFile as stored, without removing any
                // prefix.
                try {
                    // 删除音频文件
                    recordFile.filePath
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { path ->
                            val success = EarphoneUtils.deleteFile(path)
                            if (success) {
                                L.d(TAG, "deleteFilesAsync: audio file deleted, fileId=$fileId, path=$path")
                            } else {
                                L.w(TAG, "deleteFilesAsync: failed to delete audio file, fileId=$fileId, path=$path")
                            }
                        }

                    // 删除振幅文件
                    recordFile.amplitudes
                        ?.takeIf { it.startsWith("file://") }
                        ?.let { amplitudePath ->
                            val pathToDelete = amplitudePath.removePrefix("file://")
                            val file = File(pathToDelete)
                            // Because exists() short-circuits, a missing file logs the same
                            // failure warning as a delete that fails.
                            if (file.exists() && file.delete()) {
                                L.d(TAG, "deleteFilesAsync: amplitude file deleted, " +
                                        "fileId=$fileId, path=$pathToDelete")
                            } else {
                                L.w(TAG, "deleteFilesAsync: failed to delete amplitude file, " +
                                        "fileId=$fileId, path=$pathToDelete")
                            }
                        }

                    // 删除转写和摘要
                    deleteTransferAndSummary(fileId, dao)
                } catch (e: Exception) {
                    L.e(TAG, "deleteFilesAsync: async delete failed - fileId=$fileId, error=${e.message}", e)
                }
            }
        } catch (e: Exception) {
            L.e(TAG, "deleteFilesAsync: query failed - fileId=$fileId, error=${e.message}", e)
        }
    }

    /**
     * 批量删除录音文件及关联文件（异步）
     *
     * @param fileIds 录音文件ID列表
     */
    fun deleteFilesAsync(fileIds: List<Long>) {
        L.i(TAG, "deleteFilesAsync: deleting ${fileIds.size} records")
        // Each id gets its own synchronous lookup and its own coroutine. Records are therefore
        // deleted independently and in no guaranteed order, and an unknown id does not stop the
        // rest.
        fileIds.forEach { deleteFilesAsync(it) }
    }

    /**
     * 辅助方法：删除文件并记录日志
     *
     * @param filePath 文件路径
     * @param fileId 录音ID
     * @param fileType 文件类型描述（用于日志）
     * @return 删除是否成功
     */
    private fun deleteFileIfExists(filePath: String?, fileId: Long, fileType: String): Boolean {
        return if (filePath?.startsWith("file://") == true) {
            val pathToDelete = filePath.removePrefix("file://")
            // takeIf turns a missing file into null, and the elvis then maps it to false.
            val success = File(pathToDelete).takeIf { it.exists() }?.delete() ?: false
            val logMessage =
                if (success) "deleteFileIfExists: $fileType file deleted, fileId=$fileId, path=$pathToDelete" else "deleteFileIfExists: failed to delete $fileType file, fileId=$fileId, path=$pathToDelete"
            if (success) {
                L.d(TAG, logMessage)
            } else {
                L.w(TAG, logMessage)
            }
            success
        } else {
            false
        }
    }

    /**
     * 批量删除音频文件（异步）
     *
     * @param filePaths 音频文件路径列表
     */
    fun deleteAudioFilesAsync(filePaths: List<String>) {
        // An empty list returns before logging or launching anything.
        if (filePaths.isEmpty()) return
        L.i(TAG, "deleteAudioFilesAsync: ${filePaths.size} files")
        ioScope.launch {
            // Paths are deleted one at a time, in list order, inside a single coroutine. The try
            // around each path means one failure does not skip the paths after it.
            filePaths.forEach { path ->
                try {
                    val success = EarphoneUtils.deleteFile(path)
                    if (success) {
                        L.d(TAG, "deleteAudioFilesAsync: deleted $path")
                    } else {
                        L.w(TAG, "deleteAudioFilesAsync: failed to delete $path")
                    }
                } catch (e: Exception) {
                    L.e(TAG, "deleteAudioFilesAsync failed: $path", e)
                }
            }
        }
    }

    /**
     * 辅助方法：删除摘要数据（文件 + 数据库）
     *
     * @param fileId 录音文件ID
     */
    suspend fun deleteSummary(fileId: Long, dao: RecordDao) {
        try {
            // 删除摘要的关联文件
            val summaryFile = dao.findSummaryByFileId(fileId)
            // The path comes from the summary row's text, so it must be read before that row is
            // deleted. The Boolean result is ignored, so a failed file delete still goes on to
            // delete the row.
            deleteFileIfExists(summaryFile?.text, fileId, "summary")

            // 删除数据库记录
            val summaryDeleteCount = dao.deleteSummaryByFileId(fileId)
            L.d(TAG, "deleteSummary: db record deleted - summary=$summaryDeleteCount, fileId=$fileId")
        } catch (e: Exception) {
            L.e(TAG, "deleteSummary: failed - fileId=$fileId, error=${e.message}", e)
        }
    }

    /**
     * 辅助方法：删除转录数据（文件 + 数据库）
     *
     * @param fileId 录音文件ID
     */
    suspend fun deleteTransfer(fileId: Long, dao: RecordDao) {
        try {
            // 删除转录的关联文件
            val transferFile = dao.findTransferResultByFileId(fileId)
            // Same order as deleteSummary: the file named by the transfer row's text is removed
            // before the row itself.
            deleteFileIfExists(transferFile?.text, fileId, "transfer")

            // 删除数据库记录
            val transferDeleteCount = dao.deleteTransferByFileId(fileId)
            L.d(TAG, "deleteTransfer: db record deleted - transfer=$transferDeleteCount, fileId=$fileId")
        } catch (e: Exception) {
            L.e(TAG, "deleteTransfer: failed - fileId=$fileId, error=${e.message}", e)
        }
    }

    /**
     * 删除转录和摘要数据库记录并清理文件
     *
     * @param fileId 录音文件ID
     */
    suspend fun deleteTransferAndSummary(fileId: Long, dao: RecordDao) {
        try {
            // The summary is cleared before the transfer. Each helper catches its own exceptions,
            // so a failure in the summary step still lets the transfer step run.
            deleteSummary(fileId, dao)
            deleteTransfer(fileId, dao)
        } catch (e: Exception) {
            L.e(TAG, "deleteTransferAndSummary: failed - fileId=$fileId, error=${e.message}", e)
        }
    }

    /**
     * 异步删除转录和摘要数据及关联文件
     * 文件删除和数据库删除为异步操作
     *
     * @param fileId 录音文件ID
     */
    fun deleteTransferAndSummaryAsync(fileId: Long) {
        // Unlike deleteFilesAsync, there is no record lookup first, so this cleanup runs even for
        // an id with no recording row.
        try {
            val context = MicroContext.getApplication()
            val dao = RecordDbManger.getInstance(context).currentUidDao
            // 启动异步协程删除文件和数据库记录
            ioScope.launch {
                try {
                    deleteTransferAndSummary(fileId, dao)
                } catch (e: Exception) {
                    L.e(TAG, "deleteTransferAndSummaryAsync: " +
                            "async delete failed - fileId=$fileId, error=${e.message}", e)
                }
            }
        } catch (e: Exception) {
            L.e(TAG, "deleteTransferAndSummaryAsync: " +
                    "query failed - fileId=$fileId, error=${e.message}", e)
        }
    }
}
