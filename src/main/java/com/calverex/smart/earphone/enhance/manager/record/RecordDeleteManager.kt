/*
 * Deletes recording files in one of three ways and reports one combined result through an
 * IResultCallback. clearAll, removeFile and removeFileList each start work on the IO dispatcher
 * and pass a list of RemoveParam to doRemoveFileList. That method groups the params by resolved
 * delete type and runs the soft-delete, local hard-delete and cloud-plus-local handlers one after
 * another. The database manager, sync service and update manager are looked up lazily on first
 * use. Each handler treats an empty list as success.
 */
package com.calverex.smart.earphone.enhance.manager.record

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordUpdateManager
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class RecordDeleteManager {
    companion object {
        const val TAG = "AIBUDS_RECORD_${"RecordDeleteManager"}"
    }

    val dbManger by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }

    private val syncService: RecordDataSyncService by lazy {
        // The `as` cast throws if the lookup returns null or an unrelated type. The first use
        // happens inside handleCloudAndLocalDelete, so doRemoveFileList's catch reports that as an
        // onError.
        MicroContext.findServiceByInterface(RecordDataSyncService::class.java.name) as RecordDataSyncService
    }

    private val recordUpdateManager: RecordUpdateManager by lazy { CloudSyncEventDispatcher.recordUpdateManager }

    /**
     * When isDeleteAll is true, every file id for the current uid is deleted. When it is false,
     * only files whose records are already synced are deleted. The flag is also passed into each
     * RemoveParam, which affects the delete type each param resolves to.
     */
    fun clearAll(isDeleteAll: Boolean, callback: IResultCallback) {
        L.i(TAG, "clearAll isDeleteAll:$isDeleteAll")
        // The method returns at once, and the callback later fires on an IO worker thread rather
        // than the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fileIds = if (isDeleteAll) {
                    dbManger.currentUidDao.queryAllFileIds()
                } else {
                    dbManger.getRecordsWithSyncedFile().mapNotNull { it.fileId }
                }
                // Nothing to delete counts as success, so the delete handlers are never run.
                if (fileIds.isEmpty()) {
                    callback.onSuccess()
                    return@launch
                }
                val params = fileIds.map { RemoveParam(it, isDeleteAll) }
                doRemoveFileList(params, callback)
            } catch (e: Exception) {
                L.e(TAG, "clearAll exception: $e")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /**
     * Wraps the single param in a one-element list, so it follows exactly the same path and
     * callback rules as a batch.
     */
    fun removeFile(param: RemoveParam, callback: IResultCallback) {
        L.i(TAG, "removeFile param:$param")
        removeFileList(listOf(param), callback)
    }

    fun removeFileList(params: List<RemoveParam>, callback: IResultCallback) {
        L.i(TAG, "removeFileList params:$params")
        CoroutineScope(Dispatchers.IO).launch {
            doRemoveFileList(params, callback)
        }
    }

    /**
     * removeFileList 的核心协程实现，从 file 表查询 record_id，
     * 按 [DeleteTypeDef] 分组后分别处理：
     * - [DeleteTypeDef.LOCAL_SOFT_DELETE]：清空文件路径，并异步删除对应的音频文件
     * - [DeleteTypeDef.LOCAL_HARD_DELETE]：移除本地数据库记录
     * - [DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE]：删除云端记录再移除本地数据库记录
     */
    private suspend fun doRemoveFileList(params: List<RemoveParam>, callback: IResultCallback) {
        try {
            if (params.isEmpty()) {
                L.w(TAG, "removeFileList params is empty")
                callback.onSuccess()
                return
            }

            // A param whose resolved type is none of the three constants below lands in no list
            // and is not processed by any handler.
            val grouped = params.groupBy { it.resolveDeleteType() }
            val softDeleteParams = grouped[DeleteTypeDef.LOCAL_SOFT_DELETE] ?: emptyList()
            val localHardDeleteParams = grouped[DeleteTypeDef.LOCAL_HARD_DELETE] ?: emptyList()
            val cloudHardDeleteParams = grouped[DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE] ?: emptyList()

            // All three handlers run even if an earlier one fails, and nothing already deleted is
            // restored. For example, if the soft delete succeeds but the local hard delete fails,
            // the callback gets onError while the soft-deleted files stay cleared.
            val softPass = handleLocalSoftDelete(softDeleteParams)
            val localPass = handleLocalHardDelete(localHardDeleteParams)
            val cloudPass = handleCloudAndLocalDelete(cloudHardDeleteParams)

            if (softPass && localPass && cloudPass) {
                callback.onSuccess()
            } else {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Delete operation failed")
            }
        } catch (e: Exception) {
            L.e(TAG, "removeFileList exception: $e")
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
        }
    }

    /**
     * 从 file 表中查询 fileId 对应的 recordId，仅返回存在的 recordId。
     */
    private suspend fun collectRecordIds(params: List<RemoveParam>): List<String> {
        // Keeps the order of params. Files with no row or an empty recordId are skipped, so the
        // result can be shorter than the input.
        val recordIds = ArrayList<String>()
        for (param in params) {
            val file = dbManger.getFileById(param.fileId)
            val recordId = file?.recordId
            if (!recordId.isNullOrEmpty()) {
                recordIds.add(recordId)
            } else {
                L.d(TAG, "RecordId is null or empty for fileId: ${param.fileId}, skipping cloud delete")
            }
        }
        return recordIds
    }

    /**
     * 处理 [DeleteTypeDef.LOCAL_SOFT_DELETE]：清空数据库中 filePath，并异步删除返回路径对应的音频文件。
     */
    private suspend fun handleLocalSoftDelete(params: List<RemoveParam>): Boolean {
        if (params.isEmpty()) return true
        val fileIds = params.map { it.fileId }
        // Takes only the first emission of the flow. A null result is treated as a failed clear,
        // while a non-null list holds the file paths that were cleared.
        val affectedPaths = dbManger.clearFilePaths(fileIds).first()
        if (affectedPaths == null && fileIds.isNotEmpty()) {
            L.e(TAG, "handleLocalSoftDelete failed: fileIds=$fileIds")
            return false
        }
        // Audio files are removed asynchronously and not awaited, so a failure there does not
        // change this method's result.
        if (affectedPaths!!.isNotEmpty()) {
            RecordFileDeleteManager.deleteAudioFilesAsync(affectedPaths)
        }
        return true
    }

    /**
     * 处理 [DeleteTypeDef.LOCAL_HARD_DELETE]：移除本地数据库记录。
     */
    private suspend fun handleLocalHardDelete(params: List<RemoveParam>): Boolean {
        if (params.isEmpty()) return true
        val fileIds = params.map { it.fileId }
        val deleted = dbManger.removeRecordsFromDatabase(fileIds).first()
        if (!deleted) {
            L.e(TAG, "handleLocalHardDelete failed: fileIds=$fileIds")
        }
        return deleted
    }

    /**
     * 处理 [DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE]：删除云端记录，成功后移除本地数据库。
     * 如果没有可用的 recordId 则跳过云端删除，直接移除本地数据。
     */
    private suspend fun handleCloudAndLocalDelete(params: List<RemoveParam>): Boolean {
        if (params.isEmpty()) return true
        val deleteFileIds = params.map { it.fileId }
        val recordIds = collectRecordIds(params)

        // If none of the files has a recordId, the cloud call is skipped and only the local rows
        // are removed.
        if (recordIds.isEmpty()) {
            val deleted = dbManger.removeRecordsFromDatabase(deleteFileIds).first()
            if (!deleted) {
                L.e(TAG, "handleCloudAndLocalDelete local-only failed: fileIds=$deleteFileIds")
            }
            return deleted
        }

        // The local rows are removed only when the cloud delete emits true; otherwise
        // flowOf(false) keeps them. For example, with 3 params where 2 have recordIds, the cloud
        // call gets those 2 ids and the local removal gets all 3 fileIds.
        val cloudOk = syncService.deleteCloudRecords(recordIds).flatMapLatest {
            if (it) {
                dbManger.removeRecordsFromDatabase(deleteFileIds)
            } else {
                flowOf(false)
            }
        }.first()
        if (!cloudOk) {
            L.e(TAG, "handleCloudAndLocalDelete failed: fileIds=$deleteFileIds")
        }
        return cloudOk
    }

    /**
     * Launches one independent coroutine per id, so the order of notifications is not fixed. Ids
     * with no row or a null recordId produce no "delete" notification.
     */
    private fun notifyDeleteInBackground(fileIds: List<Long>) {
        fileIds.forEach { fileId ->
            CoroutineScope(Dispatchers.IO).launch {
                val file = dbManger.getFileById(fileId)
                val recordId = file?.recordId
                if (recordId != null) {
                    recordUpdateManager.notifyOperateByRecordId("delete", recordId)
                }
            }
        }
    }
}
