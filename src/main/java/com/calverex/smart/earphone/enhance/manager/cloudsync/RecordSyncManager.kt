/*
 * Keeps the local recording database in step with the cloud record list for the current user and
 * group. A full sync reads the local attribute rows and the cloud list, then runs four steps in
 * order: it starts an asynchronous upload of local-only recordings, inserts cloud-only ones,
 * refreshes rows present on both sides, and removes synced or cloud-sourced rows the cloud no
 * longer has. A volatile flag and a mutex keep one full sync running at a time, and every run ends
 * by stamping the sync time and possibly starting automatic audio upload. A separate public path
 * picks uploads from local state alone, letting the caller pass record IDs to skip.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.entity.RecordFileAttribute
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.manager.bean.SyncResult
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 录音数据同步管理器
 *
 * 负责本地录音数据与云端录音数据之间的全量同步（上传、下载、更新、删除）
 */
object RecordSyncManager {

    /**
     * RecordSyncManager 日志统一前缀
     */
    const val TAG = "AIBUDS_CLOUD_SYNC_RecordSyncManager"

    /**
     * 同步进行中标志（防止重复同步）
     */
    @Volatile
    private var isSyncing = false

    /**
     * 录音数据同步服务
     */
    private val recordDataSyncService = MicroContext.findServiceByInterface<RecordDataSyncService>(RecordDataSyncService::class.java.name)

    /**
     * IO 协程作用域
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 全量同步互斥锁，确保同一时间仅存在一个同步动作
     */
    private val syncMutex = Mutex()

    /**
     * 执行全量同步：对比本地与云端录音数据并进行同步
     *
     * 同步进行中时直接返回 SYNCING；无论成功与否，结束后都会更新云端同步时间并尝试触发录音上传
     */
    internal suspend fun performFullSyncInternal(): SyncResult {
        // The flag is read before taking the mutex, so a caller that sees a sync in progress
        // returns at once instead of queueing; callers that pass the check together are still run
        // one after another by the lock.
        if (isSyncing) {
            L.w(TAG, "performFullSyncInternal: sync already in progress, skip")
            return SyncResult.SYNCING
        }

        return syncMutex.withLock {
            // Set only while the lock is held and cleared in the finally block, so it is reset
            // even when the sync throws or the coroutine is cancelled.
            isSyncing = true
            L.i(TAG, "performFullSyncInternal: start sync")

            // The inner try turns any exception into FAIL, and the outer finally runs the
            // post-sync steps whether the result was SUCCESS, FAIL or a cancellation.
            try {
                try {
                    // A database error yields an empty list here, and with no local IDs every
                    // cloud record becomes a download candidate in the compare step.
                    val localRecordAttributes = getLocalRecordAttributesSync()
                    // Throws when the cloud call reports failure; the catch below then returns
                    // FAIL and compareAndSyncRecordsSync never runs, so local data is left
                    // untouched.
                    val cloudRecords = getCloudRecordListSync()
                    L.d(TAG, "getCloudRecordListSync: $cloudRecords")
                    // Returns true only if the download, update and delete steps all succeed; the
                    // upload it starts is not part of this result.
                    val success = compareAndSyncRecordsSync(localRecordAttributes, cloudRecords)
                    L.i(TAG, "performFullSyncInternal: result=$success")
                    if (success) {
                        SyncResult.SUCCESS
                    } else {
                        SyncResult.FAIL
                    }
                } catch (e: Exception) {
                    L.e(TAG, "performFullSyncInternal: sync failed - ", e)
                    SyncResult.FAIL
                }
            } finally {
                // 更新云端同步时间
                CloudSyncStateHolder.updateCloudSyncTimeAfterFullSync()

                // 触发录音上传（如果条件允许）
                triggerAudioUploadIfAllowed()

                // Cleared last so that a new sync cannot pass the flag check while the sync time
                // and audio upload trigger are still being handled.
                isSyncing = false
                L.i(TAG, "performFullSyncInternal: sync finished")
            }
        }
    }

    /**
     * 获取当前家庭 ID，服务不可用时返回 0
     */
    private fun getCurrentGid(): Long {
        val service = MicroContext.findServiceByInterface<AbsRelationService>(AbsRelationService::class.java.name)
        // With no relation service the group ID falls back to 0, which is sent to the cloud as the
        // string "0".
        return service?.currentGid ?: 0L
    }

    /**
     * 获取当前用户的录音数据 DAO
     */
    private fun getCurrentUidDao(): RecordDao {
        // Each helper fetches the DAO again instead of keeping a reference in this object.
        return DaoFactory.getRecordDao()
    }

    /**
     * 获取本地数据库录音文件属性列表
     */
    private fun getLocalRecordAttributesSync(): List<RecordFileAttribute> {
        // Failures are logged and replaced by an empty list, so callers cannot tell an empty
        // database from a failed query.
        return runCatching {
            val result = getCurrentUidDao().queryAllRecordAttributes()
            L.i(TAG, "get local record attributes success, size: ${result.size}")
            result
        }.onFailure {
            L.e(TAG, "get local record attributes failed: ${it.message}")
        }.getOrElse { emptyList() }
    }

    /**
     * 获取云端同步的录音数据列表
     */
    private suspend fun getCloudRecordListSync(): ArrayList<CloudRecordFile> {
        val gId = getCurrentGid()
        var records = ArrayList<CloudRecordFile>()
        // 使用 flow
        recordDataSyncService.getCloudRecordList(EarphoneUtils.getUserId(), gId.toString())
            .collect { (result, success) ->
                if (!success) {
                    // Throwing inside collect stops the flow; if several values are emitted, the
                    // last successful one is what gets returned.
                    throw IllegalStateException("getCloudRecordListSync error")
                }
                records = result
            }
        return records
    }

    /**
     * 获取本地数据库录音文件列表
     */
    private fun getLocalRecordListSync(): List<RecordFile> {
        // Same error handling as getLocalRecordAttributesSync, but it loads full RecordFile rows
        // instead of attribute rows.
        return runCatching {
            val result = getCurrentUidDao().queryAllRecordFiles()
            L.i(TAG, "get local records success, size: ${result.size}")
            result
        }.onFailure {
            L.e(TAG, "get local records failed: ${it.message}")
        }.getOrElse { emptyList() }
    }

    /**
     * 同步比较并同步录音文件
     */
    private fun compareAndSyncRecordsSync(localRecordAttributes: List<RecordFileAttribute>, cloudRecords: ArrayList<CloudRecordFile>): Boolean {
        return runCatching {
            val dao = getCurrentUidDao()

            // 1. 找出需要上传的本地录音文件
            val needUploadRecords = findNeedUploadRecordsSync(localRecordAttributes, cloudRecords, dao)
            // Fire-and-forget: the upload runs on ioScope alongside the insert, update and delete
            // below, and its outcome is neither awaited nor reflected in the Boolean result.
            ioScope.launch {
                recordDataSyncService.uploadRecordsToCloud(needUploadRecords)
            }

            // 2. 找出需要下载的云端数据
            val needDownloadRecords = findNeedDownloadRecordsSync(localRecordAttributes, cloudRecords)
            val downloadSuccess = if (needDownloadRecords.isNotEmpty()) {
                downloadRecordsToLocalSync(needDownloadRecords)
            } else {
                true
            }

            // 3. 找出需要更新的数据对
            val needUpdatePairs = findNeedUpdateRecordsSync(localRecordAttributes, cloudRecords, dao)
            val updateSuccess = if (needUpdatePairs.isNotEmpty()) {
                updateLocalRecordsSync(needUpdatePairs)
            } else {
                true
            }

            // 4. 找出需要批量删除的本地录音文件ID
            val needDeleteRecords = findNeedDeleteRecordsSync(localRecordAttributes, cloudRecords, needUploadRecords)
            val deleteSuccess = if (needDeleteRecords.isNotEmpty()) {
                deleteLocalRecordsSync(needDeleteRecords)
            } else {
                true
            }

            // Each step catches its own errors and returns false, so a failed download does not
            // stop the update or delete steps from running.
            listOf(downloadSuccess, updateSuccess, deleteSuccess).all { it }
        }.onFailure {
            L.e(TAG, "compare and sync records failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 批量插入云端同步数据到本地
     */
    private fun downloadRecordsToLocalSync(needDownloadRecords: ArrayList<CloudRecordFile>): Boolean {
        // Redundant with the caller's isNotEmpty check, but keeps the method returning true for an
        // empty list if called directly.
        if (needDownloadRecords.isEmpty()) {
            return true
        }

        return runCatching {
            val dao = getCurrentUidDao()
            // Converts every record before inserting anything, so a conversion error aborts the
            // whole batch and returns false.
            val localRecordFile = needDownloadRecords.map { recordDataSyncService.convertCloudRecordToLocal(it) }

            dao.insertRecordFiles(localRecordFile)
            L.i(TAG, "batch insert ${localRecordFile.size} records success")
            true
        }.onFailure {
            L.e(TAG, "batch insert failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 找出需要删除的本地录音文件ID列表
     */
    private fun findNeedDeleteRecordsSync(
        localRecordAttributes: List<RecordFileAttribute>,
        cloudRecordFile: ArrayList<CloudRecordFile>,
        needUploadRecords: List<RecordFile>
    ): List<Long> {
        // 构建云端record_id集合
        val cloudRecordIds = cloudRecordFile.map { it.recordId }.toSet()
        // 构建needUpload record_id集合
        val needUploadRecordIds = needUploadRecords
            .mapNotNull { it.recordId }
            .toSet()
        // 使用AttributeBitmap来判断需要删除的记录
        val bitmap = com.calverex.smart.ai.db.utils.AttributeBitmap(0L)

        // Candidates must have a non-empty recordId and be either audio-uploaded or cloud-sourced;
        // for example, a row with audioUpSyncState DEAL_SUCCEED whose recordId is absent from the
        // cloud but still queued for upload is kept, because needUploadRecordIds holds it.
        return localRecordAttributes.filter { local ->
            // 过滤掉空的 record_id
            if (local.recordId.isEmpty()) {
                return@filter false
            }

            // 使用 setValue 解析 extAttribute 字段
            bitmap.setValue(local.extAttribute)
            val audioUpSyncState = bitmap.audioUpSyncState
            // Deletion looks at audioUpSyncState, while the upload selection uses recUpSyncState.
            val isAlreadySynced = audioUpSyncState == com.calverex.smart.ai.db.utils.AttributeBitmap.CommonState.DEAL_SUCCEED.value

            val isFromCloud = bitmap.isFromCloud
            // 仅已上传成功 或 从云端下载的数据才可能被删除
            if (!isAlreadySynced && !isFromCloud) {
                return@filter false
            }

            // 该录音文件既不在云端数据中，也不在本地需要上传的数据中时，需要进行删除
            !cloudRecordIds.contains(local.recordId) && !needUploadRecordIds.contains(local.recordId)
        }.map { it.fileId }
    }

    /**
     * 找出需要从云端下载的录音文件列表
     * 0. 过滤出本地录音文件的recordId集合
     * 1. 过滤出在需要下载范围内的录音文件列表
     * 2. 条件范围：云端同步数据中存在、但本地数据库无其记录的数据
     */
    private fun findNeedDownloadRecordsSync(localRecordAttributes: List<RecordFileAttribute>, cloudRecordFile: ArrayList<CloudRecordFile>): ArrayList<CloudRecordFile> {
        // 构建本地record_id集合
        val localRecordIds = localRecordAttributes
            .map { it.recordId }
            .filter { it.isNotEmpty() }
            .toSet()

        // Rows with an empty local recordId are left out of the set, so they never stop a cloud
        // record from being downloaded.
        return cloudRecordFile
            .filterTo(ArrayList()) { !localRecordIds.contains(it.recordId) }
    }

    /**
     * 找出需要上传的本地录音文件列表（排除已存在于云端的记录）
     */
    private fun findNeedUploadRecordsSync(
        localAttributes: List<RecordFileAttribute>,
        cloudRecords: ArrayList<CloudRecordFile>,
        dao: RecordDao
    ): List<RecordFile> {
        // 构建云端record_id集合
        val cloudRecordIds = cloudRecords.map { it.recordId }.toSet()
        // 获取当前正在录制的 fileId
        val currentRecordingFileId = RecordExecutorManager.fileId
        // Excluding the file currently being recorded keeps a file that is still being written
        // from being uploaded.
        L.d(TAG, "findNeedUploadRecordsSync: filter out record that is currently recording, fileId=$currentRecordingFileId")

        val bitmap = AttributeBitmap(0L)

        val filteredRecordFiles = localAttributes.filter { localRecord ->
            if (localRecord.recordId.isEmpty()) {
                return@filter false
            }
            bitmap.setValue(localRecord.extAttribute)
            val isAlreadySynced = bitmap.recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value
            val isFromCloud = bitmap.isFromCloud
            val needRecordOfflineToRec = bitmap.isNoteOfflineConvertEnd
            // A row qualifies only if it is not from the cloud, recUpSyncState is not
            // DEAL_SUCCEED, it is not being recorded, isNoteOfflineConvertEnd is set, and its
            // recordId is not already in the cloud.
            !isFromCloud && !isAlreadySynced && localRecord.fileId != currentRecordingFileId &&
                    needRecordOfflineToRec && !cloudRecordIds.contains(localRecord.recordId)
        }

        if (filteredRecordFiles.isEmpty()) {
            return emptyList()
        }

        // Selection works on light attribute rows; only the chosen fileIds are then loaded as full
        // RecordFile objects.
        return dao.getRecordFilesByIds(filteredRecordFiles.map { it.fileId })
    }

    /**
     * 批量更新本地录音文件
     */
    private fun updateLocalRecordsSync(updatePairs: List<Pair<RecordFile, CloudRecordFile>>): Boolean {
        if (updatePairs.isEmpty()) {
            return true
        }

        return runCatching {
            val dao = getCurrentUidDao()

            // 构建更新后的 RecordFile 列表
            val updatedRecordFiles = updatePairs.map { (localRecord, cloudRecord) ->
                recordDataSyncService.updateLocalRecordWithCloudData(localRecord, cloudRecord)
            }

            // 调用批量更新接口
            dao.updateRecordFiles(updatedRecordFiles)
            L.i(TAG, "batch update ${updatedRecordFiles.size} records success")
            true
        }.onFailure {
            L.e(TAG, "batch update failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 找出需要更新的数据对
     */
    private fun findNeedUpdateRecordsSync(
        localAttributes: List<RecordFileAttribute>,
        cloudRecords: ArrayList<CloudRecordFile>,
        dao: RecordDao
    ): List<Pair<RecordFile, CloudRecordFile>> {
        // 构建需要更新的 record_id 集合
        // 使用 Map 存储云端记录，方便快速查找
        val cloudRecordsMap = cloudRecords.associateBy { it.recordId }

        // 构建本地 record_id 集合，用于快速判断哪些本地记录可能需要更新
        val localRecordIds = localAttributes
            .map { it.recordId }
            .filter { it.isNotEmpty() }

        // 只处理同时存在于本地和云端的数据
        val commonRecordIds = localRecordIds.filter { cloudRecordsMap.containsKey(it) }.distinct()

        if (commonRecordIds.isEmpty()) {
            return emptyList()
        }

        // 使用 DAO 层的批量查询方法一次性获取所有需要更新的本地数据
        val needUpdateLocalRecords = dao.getRecordFilesByRecordIds(commonRecordIds)

        // 构建更新对：(本地记录, 对应的云端记录)
        return needUpdateLocalRecords.mapNotNull { localRecord ->
            val cloudRecord = localRecord.recordId?.let { cloudRecordsMap[it] }
            // Local rows whose recordId is null or has no cloud match are dropped rather than
            // failing the batch.
            if (cloudRecord != null) Pair(localRecord, cloudRecord) else null
        }
    }

    /**
     * 批量删除本地录音文件
     */
    private fun deleteLocalRecordsSync(fileIds: List<Long>): Boolean {
        if (fileIds.isEmpty()) {
            return true
        }

        return runCatching {
            val dao = getCurrentUidDao()

            // 使用 forceRemoveRecordList 批量删除
            dao.forceRemoveRecordList(fileIds)
            L.i(TAG, "batch delete ${fileIds.size} records success")
            true
        }.onFailure {
            L.e(TAG, "batch delete failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 查找并上传需要上传的录音文件
     *
     * @param excludeCloudRecordIds 需要过滤的云端recordId列表（可为空，默认为 null）
     */
    suspend fun findAndUploadRecords(excludeCloudRecordIds: Set<String>? = null) {
        val needUploadRecords = findNeedUploadRecords(excludeCloudRecordIds)
        // An empty list only logs a warning; the upload call and the audio upload trigger below
        // still run.
        if (needUploadRecords.isEmpty()) {
            L.w(TAG, "findAndUploadRecords: no records to upload")
        }
        val result = recordDataSyncService.uploadRecordsToCloud(needUploadRecords)
        L.d(TAG, "findAndUploadRecords: result=$result")

        // 触发录音上传（如果条件允许）
        triggerAudioUploadIfAllowed()
    }

    /**
     * 查找需要上传的录音文件列表
     *
     * @param excludeCloudRecordIds 需要过滤的云端recordId列表（可为空，默认为 null）
     */
    fun findNeedUploadRecords(excludeCloudRecordIds: Set<String>? = null): List<RecordFile> {
        val dao = getCurrentUidDao()
        // 获取当前正在录制的 fileId
        val currentRecordingFileId = RecordExecutorManager.fileId
        L.d(TAG, "findNeedUploadRecords: filter out record that is currently recording, fileId=$currentRecordingFileId")

        // Unlike the full-sync helpers, DAO errors here are not caught and propagate to the
        // caller.
        val allLocalRecords = dao.queryAllRecordAttributes()

        // 使用 AttributeBitmap 来判断需要上传的记录
        val bitmap = com.calverex.smart.ai.db.utils.AttributeBitmap(0L)

        // 过滤需要上传的记录
        val filteredRecordFiles = allLocalRecords.filter { localRecord ->
            // 同 findNeedDelete、findNeedDownload 同样过滤掉录音文件record为空的情况
            if (localRecord.recordId.isEmpty()) {
                return@filter false
            }
            // 使用 setValue 解析 extAttribute 字段
            bitmap.setValue(localRecord.extAttribute)
            // Uses the same bitmap-reuse pattern as findNeedUploadRecordsSync, but does not
            // compare against the cloud list, relying on excludeCloudRecordIds instead.
            val isAlreadySynced = bitmap.recUpSyncState == com.calverex.smart.ai.db.utils.AttributeBitmap.CommonState.DEAL_SUCCEED.value
            // 非云端来源的录音文件
            val isFromHeadset = !bitmap.isFromCloud
            val isNotRecording = localRecord.fileId != currentRecordingFileId
            val needRecordOfflineToRec = bitmap.isNoteOfflineConvertEnd
            val shouldUpload = !isAlreadySynced && isFromHeadset && isNotRecording && needRecordOfflineToRec

            // 排除调用方指定的云端 recordId，不在此处决策上传
            if (excludeCloudRecordIds != null && excludeCloudRecordIds.contains(localRecord.recordId)) {
                return@filter false
            }

            // 满足未上传云端、非云端来源、不是正在录制文件、且离线转换已结束时，该录音文件可执行上传
            shouldUpload
        }

        // 如果没有需要上传的记录，直接返回空列表
        if (filteredRecordFiles.isEmpty()) {
            return emptyList()
        }

        // 根据过滤后的记录获取对应的 RecordFile 对象
        return dao.getRecordFilesByIds(filteredRecordFiles.map { it.fileId })
    }


    /**
     * 初始化（当前仅输出日志）
     */
    fun initialize() {
        L.i(TAG, "initialize: start initial sync")
    }

    /**
     * 执行全量同步，并通过 Flow 返回同步结果
     *
     * Flow 被取消时会同时取消同步任务
     */
    fun performFullSync(): Flow<SyncResult> = callbackFlow {
        // Runs on ioScope rather than the flow's own scope, so awaitClose must cancel the job when
        // the collector goes away.
        val job = ioScope.launch {
            val result = performFullSyncInternal()
            // Exactly one result is sent, and close then ends the flow, so a collector receives a
            // single SyncResult unless it cancels first.
            trySend(result)
            close()
        }
        awaitClose {
            job.cancel()
        }
    }

    /**
     * 触发录音上传（如果条件允许）
     */
    fun triggerAudioUploadIfAllowed() {
        // When uploads are not allowed, nothing is started and only a log line is written.
        if (SyncStateManager.canUpload()) {
            L.i(TAG, "triggerAudioUploadIfAllowed: trigger audio upload")
            MicroContext
                .findServiceByInterface<AbsAudioSyncService>(AbsAudioSyncService::class.java.name)
                .startUploadAudioAutomatically()
        } else {
            L.i(TAG, "triggerAudioUploadIfAllowed: skip audio upload - conditions not met")
        }
    }

}
