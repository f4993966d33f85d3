/*
 * Reads a recording's detail from the local database, first fetching a newer copy from the cloud
 * when the record's attribute bitmap asks for it. getFileWithSync starts an IO coroutine that
 * chains flows with flatMapLatest: it loads the local RecordFile and, if a sync is needed, calls
 * syncRecordFromCloud. When a cloud copy arrives, it starts deleting the local transfer and
 * summary and writes the copy through updateLocalRecordWithCloudData. It then reads the detail
 * through getFileFromDbFlow, adds the offline upload status and reports to the caller's
 * IRecordCallBack. The database manager and sync service are resolved lazily once per instance and
 * shared by every step.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import android.text.TextUtils
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsTransferService
import com.calverex.smart.earphone.enhance.api.bean.CommErrorException
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * 录音详情同步管理器
 *
 * 负责管理录音详情的同步流程，基于 Kotlin Flow 实现链式调用：
 * 1. 从本地获取录音详情
 * 2. 判断是否需要从云端同步
 * 3. 通过 flatMap 链式调用同步成功后再读取最新数据
 *
 */
class RecordSyncDetailManager {

    /**
     * 数据库管理器
     */
    private val dbManger: RecordDbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    /**
     * 云同步服务
     */
    private val syncService by lazy {
        // The cast is to a non-null type, so if the lookup yields null the first access throws;
        // inside getFileWithSync that exception reaches the catch block and is reported as
        // UNKNOWN.
        MicroContext.findServiceByInterface(RecordDataSyncService::class.java.name) as RecordDataSyncService
    }

    /**
     * 将数据库回调转换为 Flow
     *
     * 使用 callbackFlow 将 IRecordCallBack 转换为 Flow，
     * 方便与协程链式调用结合。
     *
     * @param fileId 录音文件ID
     * @param amplitudeMaxCount 波形最大数量
     * @return Flow<Result<RecordTransferResultBean>> 录音详情结果流
     */
    private fun getFileFromDbFlow(
        fileId: Long,
        amplitudeMaxCount: Int
    ): Flow<Result<RecordTransferResultBean>> = callbackFlow {
        // Each callback sends one Result and then closes the channel, so the flow emits exactly
        // one value and completes.
        dbManger.getFile(fileId, amplitudeMaxCount, object : IRecordCallBack<RecordTransferResultBean> {
            override fun onSuccess(record: RecordTransferResultBean) {
                L.i(TAG, "getFileFromDbFlow: success")
                trySend(Result.success(record))
                close()
            }
            override fun onError(code: String?, error: String?) {
                L.e(TAG, "getFileFromDbFlow: error=$error")
                // A null code or message becomes an empty string, so the exception always carries
                // non-null fields.
                trySend(Result.failure(
                    CommErrorException(
                        code ?: "",
                        error ?: ""
                    )
                ))
                close()
            }
        })
        // The producer stays suspended here until close() runs from a callback or the collector
        // cancels; callbackFlow requires awaitClose, or it fails when the block returns.
        awaitClose { L.d(TAG, "getFileFromDbFlow: flow cancelled or completed") }
    }

    /**
     * 获取本地录音记录
     *
     * @param fileId 录音文件ID
     * @return Flow<RecordFile> 录音文件记录流
     */
    private fun getLocalRecord(fileId: Long): Flow<RecordFile> = flow {
        val localRecord = dbManger.getFileById(fileId)
        if (localRecord == null) {
            L.e(TAG, "getLocalRecord: record not found for fileId=$fileId")
            // The exception message is the error code string itself, so the catch in
            // getFileWithSync can match it and report RECORD_NOT_EXIST instead of UNKNOWN.
            throw IllegalStateException(
                RecordErrorCode.RECORD_NOT_EXIST.codeStr()
            )
        }
        L.i(TAG, "getLocalRecord: found record for fileId=$fileId")
        emit(localRecord)
    }

    /**
     * 判断是否需要从云端同步
     *
     * @param localRecord 本地录音记录
     * @return Boolean true 表示需要同步，false 表示不需要
     */
    private fun needSyncFromCloud(localRecord: RecordFile): Boolean {
        // A record with no recordId has nothing to fetch from the cloud, and this check is what
        // keeps the !! in syncRecordFromCloud from failing.
        if (localRecord.recordId == null) {
            return false
        }
        // Whether a cloud download is pending is stored as a flag in extAttribute, not in a
        // separate column.
        val bitmap = AttributeBitmap(localRecord.extAttribute)
        return bitmap.getRecDownSyncState()
    }

    /**
     * 获取录音详情（带自动云同步）
     *
     * @param fileId 录音文件ID
     * @param amplitudeMaxCount 波形最大数量
     * @param callback 结果回调
     */
    fun getFileWithSync(
        fileId: Long,
        amplitudeMaxCount: Int,
        callback: IRecordCallBack<RecordTransferResultBean>
    ) {
        L.i(
            TAG,
            "getFileWithSync fileId:$fileId"
        )
        // This service is looked up on every call, and the nullable cast means a missing service
        // leaves the upload fields null instead of failing.
        val absTransferService =
            MicroContext.findServiceByInterface(AbsTransferService::class.java.name) as AbsTransferService?
        CoroutineScope(Dispatchers.IO).launch {
            // Exceptions thrown anywhere in the chain, such as a missing record or a failed
            // service cast, land in the catch below; failures wrapped in Result are handled in
            // collect instead.
            try {
                // 链式调用：获取本地记录 -> 判断是否需要同步 -> 同步（如需）-> 读取数据库
                getLocalRecord(fileId)
                    .flatMapLatest { localRecord ->
                        // 步骤2：返回本地记录，交给下一步判断是否需要同步
                        flowOf(localRecord)
                    }
                    .flatMapLatest { localRecord ->
                        // 步骤3：判断是否需要同步，不需要则直接返回 null
                        if (needSyncFromCloud(localRecord)) {
                            // A null from the cloud also becomes a null here, so the next step
                            // treats it like "no sync needed".
                            syncRecordFromCloud(localRecord)
                        } else {
                            flowOf(null)
                        }
                    }
                    .flatMapLatest { cloudRecord ->
                        // 步骤4：若有云端数据，则删除本地 transfer 和 summary
                        if (cloudRecord != null) {
                            // The deletion is only started here and is not awaited before the
                            // update runs.
                            RecordFileDeleteManager.deleteTransferAndSummaryAsync(fileId)
                            updateLocalRecordWithCloudData(cloudRecord)
                        } else {
                            // With no cloud copy, the step counts as success so the existing local
                            // data is still read.
                            flowOf(true)
                        }
                    }
                    .flatMapLatest { success ->
                        // 步骤6：若更新成功，则读取数据库详情；否则返回失败结果
                        if (success) {
                            getFileFromDbFlow(fileId, amplitudeMaxCount)
                        } else {
                            // This failure is reached only when updateLocalRecordWithCloudData
                            // emitted false.
                            flowOf(Result.failure<RecordTransferResultBean>(
                                CommErrorException(
                                    RecordErrorCode.UNKNOWN.codeStr(),
                                    "update local record failed"
                                )
                            ))
                        }
                    }
                    .collect { result ->
                        //步骤6执行返回的Result
                        L.d(TAG, "getFileWithSync: $result")
                        // 步骤7：处理 Result，成功直接回调，失败通过错误回调
                        result?.onSuccess {
                            // The pair's first value is used as the upload status and its second
                            // as the progress; a null service or null pair sets both fields to
                            // null.
                            val pair =
                                absTransferService?.queryReportTaskUploadStatusByFileId(
                                    fileId
                                )
                            it.offlineUploadProgress = pair?.second
                            it.offlineUploadStatus = pair?.first
                            callback.onSuccess(it)
                        }
                        // Only CommErrorException keeps its own code; any other throwable is
                        // reported with a null code and its message.
                        result?.onFailure { throwable ->
                            val ex = throwable as? CommErrorException
                            if (ex == null) {
                                callback.onError(null, throwable.message ?: "Unknown error")
                            } else {
                                callback.onError(ex.errorCode, ex.errorMsg);
                            }
                        }
                    }
            } catch (e: Exception) {
                L.e(TAG, "getFileWithSync exception: $e")
                // For example, a missing record throws with the RECORD_NOT_EXIST code string as
                // its message, so it matches here; every other exception is reported as UNKNOWN.
                if (TextUtils.equals(e.message, RecordErrorCode.RECORD_NOT_EXIST.codeStr())) {
                    callback.onError(RecordErrorCode.RECORD_NOT_EXIST.codeStr(), e.toString())
                } else {
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    /**
     * 从云端同步录音
     *
     * @param localRecord 本地录音记录
     * @return Flow<RecordFile?> 同步后的录音文件，失败返回 null
     */
    fun syncRecordFromCloud(localRecord: RecordFile): Flow<RecordFile?> {
        L.i(
            TAG,
            "syncRecordFromCloud: syncing for recordId=${localRecord.recordId}"
        )
        // The !! holds because getFileWithSync calls this only after needSyncFromCloud found a
        // non-null recordId.
        return syncService.syncRecordDetailFromCloud(localRecord.recordId!!)
            .flatMapLatest { cloudRecord ->
                if (cloudRecord != null) {
                    // createRecordFileFromCloudDetail receives both the cloud detail and the local
                    // record, and the result is what gets written back locally.
                    L.i(TAG, "syncRecordFromCloud: sync success")
                    // 将云端记录更新到本地
                    val cloudRecordFile = syncService
                        .createRecordFileFromCloudDetail(cloudRecord, localRecord)
                    flowOf(cloudRecordFile)
                } else {
                    // A null from the cloud is passed on as null, so the local record is left
                    // unchanged and read as it is.
                    L.w(TAG, "syncRecordFromCloud: cloud returned null, record may not exist in cloud")
                    flowOf(null)
                }
            }
    }

    /**
     * 更新本地数据库录音记录
     *
     * @param cloudRecord 云端录音记录
     * @return Flow<Boolean> true 表示更新成功
     */
    fun updateLocalRecordWithCloudData(cloudRecord: RecordFile): Flow<Boolean> = flow {
        // A failed write is turned into false rather than rethrown, so the caller reports "update
        // local record failed" with the UNKNOWN code instead of using its catch path.
        try {
            dbManger.updateRecordFile(cloudRecord)
            L.i(TAG, "updateLocalRecordWithCloudData: update success")
            emit(true)
        } catch (e: Exception) {
            L.e(TAG, "updateLocalRecordWithCloudData: update failed: $e")
            emit(false)
        }
    }

    companion object {
        /** 日志标签 */
        const val TAG = "AIBUDS_CLOUD_SYNC_RecordSyncDetailManager"
    }
}
