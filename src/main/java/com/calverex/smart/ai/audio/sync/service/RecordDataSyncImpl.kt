/*
 * Maps audio recording entries between the local database entity and the cloud sync API, and wraps
 * each listener-based cloud call in a cold Flow that emits once. Going to the cloud,
 * buildRecordSaveRequestFromFile turns a RecordFile into a RecordSaveRequest. Both the single save
 * and the chunked batch upload use it, and the batch writes each chunk's outcome back into the
 * rows' attribute bitmaps. Coming from the cloud, list entries are converted into new RecordFile
 * objects or merged into existing ones, and detail responses overwrite an existing record field by
 * field. Sync and task states go into the attribute bitmap in each case. Each Flow sends one value
 * and then closes itself, which is why uploadRecordsToCloud reads it with first(); batch uploads
 * from one instance are serialized by a shared mutex.
 */
package com.calverex.smart.ai.audio.sync.service

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.audio.sync.bean.RecordDetailDataCloud
import com.calverex.smart.ai.audio.sync.bean.RecordSaveRequest
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.ai.audio.sync.currentGid
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.def.TaskProcessStatusDef
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * The class is registered under the abstract service's fully qualified name. Its only state is the
 * business client and the upload mutex, so the mapping methods depend only on their arguments, the
 * current user and the current gid.
 */
@ThingService("com.calverex.smart.ai.audio.sync.RecordDataSyncService")
class RecordDataSyncImpl : RecordDataSyncService() {
    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_RecordDataSyncImpl"
        /**
         * Batch uploads are split into lists of at most this many records, one network request
         * each. For example, 23 records become three requests of 10, 10 and 3.
         */
        private const val UPLOAD_BATCH_CHUNK_SIZE = 10
    }

    /**
     * One client serves every cloud call in this class, and each call passes its own one-shot
     * listener.
     */
    internal val audioSyncBusiness = AudioSyncBusiness()

    // 保证同一时间只有一个批量上传任务在执行
    private val uploadMutex = Mutex()

    /**
     * 将本地录音文件构建为 RecordSaveRequest 请求对象。
     */
    internal fun buildRecordSaveRequestFromFile(recordFile: RecordFile): RecordSaveRequest {
        // The bitmap wraps the stored extAttribute value. Only asrState is read from it here, to
        // be sent as partTranscription.
        val attributeBitmap = AttributeBitmap(recordFile.extAttribute)

        val asrState = attributeBitmap.asrState

        // The three keys written here are the same keys parseExtraInfo reads back. A true
        // cloudTranscription becomes 1 and false becomes 0, so a record with a null transferType
        // sends transferType 0.
        val extraInfo = JSONObject().apply {
            put("cloudTranscription", if (recordFile.cloudTranscription) 1 else 0)
            put("transferType", recordFile.transferType ?: 0)
            put("partTranscription", asrState)

        }.toString()

        // Arguments are positional and null fields get fallbacks. An empty gid is replaced by
        // currentGid, and a null deviceId is sent as "UNKNOWN". A null deviceUniqueId is built as
        // recordTime_deviceId, so recordTime 5000 with deviceId d1 gives "5000_d1" (nulls render
        // as "null" in the template). Duration goes from milliseconds to whole seconds by integer
        // division, so 61999 ms is sent as 61. A null source is sent as -1.
        return RecordSaveRequest(
            recordFile.recordId ?: "",
            if (recordFile.gid.isNullOrEmpty()) {
                currentGid.toString()
            } else {
                recordFile.gid ?: ""
            },
            recordFile.deviceId ?: "UNKNOWN",
            recordFile.deviceUniqueId ?: "${recordFile.recordTime}_${recordFile.deviceId}",
            recordFile.name ?: "",
            "",
            recordFile.recordTime ?: 0L,
            ((recordFile.duration ?: 0L) / 1000).toInt(),
            recordFile.recordType ?: 0,
            recordFile.source ?: -1,
            extraInfo,
            recordFile.extAttribute,
            recordFile.originalLanguage,
            recordFile.targetLanguage,
            0,
        )
    }

    /**
     * 将云端标签名称列表存为本地 [com.calverex.smart.ai.db.entity.RecordFile.tagsJson]。
     *
     * @param tags 标签名称列表；为 null 表示未带标签相关字段
     * @return JSON 字符串；null 表示未带标签字段
     */
    private fun cloudTagNamesToTagsJson(tags: List<String>?): String? {
        // Names are trimmed and blank ones dropped, so [" a ", " ", ""] is stored as ["a"]. An
        // empty list still goes through the codec, which means a cloud record whose tags were all
        // removed also clears the local tags.
        if (tags == null) return null
        val names = tags.map { it.trim() }.filter { it.isNotEmpty() }
        return RecordTagsJsonCodec.tagsToJson(names)
    }

    /**
     * 解析 extra_info 中的解析信息
     * @param extraInfo extra_info 的 JSON 字符串
     * @return 解析后的三个值：transferType ：转写方式，cloudTranscription ：是否云端转写，asrState ：转写状态
     */
    private fun parseExtraInfo(extraInfo: String?): Triple<Int?, Boolean?, Int?> {
        // All three values come back null here, so callers keep their existing local values.
        if (extraInfo.isNullOrEmpty()) {
            L.d(TAG, "parseExtraInfo: extraInfo is null or empty")
            return Triple(null, null, null)
        }
        // A malformed string, or a key whose value getInt cannot read as an int, sends control to
        // getOrElse. In that case all three values are null, even any that parsed before the
        // failure.
        return runCatching {
            val json = JSONObject(extraInfo)
            val transferType = if (json.has("transferType")) {
                json.getInt("transferType")
            } else {
                null
            }
            val cloudTranscription = if (json.has("cloudTranscription")) {
                // Only exactly 1 counts as true; 0 or any other number gives false, which matches
                // how buildRecordSaveRequestFromFile encodes the flag.
                json.getInt("cloudTranscription") == 1
            } else {
                null
            }
            val asrState = if (json.has("partTranscription")) {
                json.getInt("partTranscription")
            } else {
                null
            }
            L.d(
                TAG,
                "parseExtraInfo: transferType=$transferType, cloudTranscription=$cloudTranscription, asrState=$asrState",
            )
            Triple(transferType, cloudTranscription, asrState)
        }.getOrElse { e ->
            L.w(TAG, "parseExtraInfo failed: ${e.message}")
            Triple(null, null, null)
        }
    }

    /**
     * 批量更新本地数据库录音记录的上传同步状态（内部函数，suspend）
     * 这是 uploadRecordsToCloud 的内部实现，负责数据库操作
     * @param records 已上传的录音列表
     * @param uploadSuccess 上传结果
     */
    private suspend fun updateBatchUploadStatus(records: List<RecordFile>, uploadSuccess: Boolean) {
        // Each record object in the list is changed in place, so the caller's objects hold the new
        // bitmap afterwards. Only recUpSyncState is replaced and the other bits are kept; all rows
        // are then written in a single DAO call.
        val recordDao = DaoFactory.getRecordDao()
        records.forEach { record ->
            val newAttribute = AttributeBitmap(record.extAttribute).apply {
                recUpSyncState = if (uploadSuccess) {
                    AttributeBitmap.CommonState.DEAL_SUCCEED.value
                } else {
                    AttributeBitmap.CommonState.DEAL_FAILED.value
                }
            }.value
            record.extAttribute = newAttribute
        }
        recordDao.updateRecordFiles(records)
        L.d(TAG, "updateBatchUploadStatus: ${records.size} records updated to ${if (uploadSuccess) "SUCCEED" else "FAILED"}")
    }


    /**
     * 从本地录音构建并保存到云端（Flow）
     * @param recordFile 本地录音文件对象
     * @return Flow<Boolean> 保存成功/失败结果
     */
    override fun buildAndSaveRecordDataByFileId(recordFile: RecordFile): Flow<Boolean> = callbackFlow {
        // The flow is cold, so the request is built and sent each time the flow is collected.
        // Collecting it twice sends two saves.
        val recordRequest = buildRecordSaveRequestFromFile(recordFile)
        audioSyncBusiness.saveRecordData(
            recordRequest,
            object : Business.ResultListener<String> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    L.e(TAG, "saveRecordData failed: ${bizResponse?.errorMsg}")
                    // Sending one value and then closing completes the flow, which releases
                    // awaitClose below. Collectors get exactly one Boolean.
                    trySend(false)
                    close()
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    trySend(true)
                    close()
                }
            },
        )
        // The producer stays suspended here until a listener closes the channel or the collector
        // cancels. Cancelling does not stop the network call already started.
        awaitClose {
            L.d(TAG, "buildAndSaveRecordDataByFileId: flow cancelled or completed")
        }
    }

    /**
     * 将云端录音文件转换为本地录音文件
     * @param cloudRecord 云端录音文件对象
     * @return RecordFile 转换后的本地录音文件对象
     */
    override fun convertCloudRecordToLocal(cloudRecord: CloudRecordFile): RecordFile {
        val recordFile = RecordFile()
        // 从云端数据填充
        recordFile.recordId = cloudRecord.recordId
        // The uid comes from the signed-in user at conversion time, not from the cloud entry, and
        // is "" when no user is available.
        recordFile.uid = getUserId()
        recordFile.name = cloudRecord.name ?: ""
        recordFile.recordTime = cloudRecord.recordTime ?: 0L
        // 注意：本地 duration 的单位是毫秒，云端的单位是秒，需要乘以 1000
        recordFile.duration = (cloudRecord.duration ?: 0).toLong() * 1000
        recordFile.recordType = cloudRecord.recordType ?: 0
        recordFile.deviceId = cloudRecord.deviceId ?: ""
        // A missing or non-positive cloud timestamp leaves whatever default the new RecordFile
        // already holds.
        recordFile.createAt = cloudRecord.gmtCreate?.takeIf { it > 0 } ?: recordFile.createAt
        recordFile.updateAt = cloudRecord.gmtModified?.takeIf { it > 0 } ?: recordFile.updateAt
        recordFile.source = cloudRecord.source ?: 0
        if (cloudRecord.visit != null) {
            recordFile.visit = cloudRecord.visit.toInt()
        }
        // This ensures visit is never null on a converted record: with no cloud value it becomes
        // 0.
        if (recordFile.visit == null) {
            recordFile.visit = 0
        }
        // 填充属性位图
        val attribute = AttributeBitmap(0L).apply {
            recUpSyncState = AttributeBitmap.CommonState.DEAL_SUCCEED.value
            recDownSyncState = true
            audioUpSyncState = AttributeBitmap.CommonState.DEAL_SUCCEED.value
            audioDownSyncState = AttributeBitmap.CommonState.UN_DEAL.value

            if (cloudRecord.transcriptionStatus != null) {
                // Transcription status goes through convertTransfer, while translate and summary
                // statuses go through convertTask.
                transcriptionState = TaskProcessStatusDef.convertTransfer(cloudRecord.transcriptionStatus.toInt())
            }
            if (cloudRecord.translateStatus != null) {
                translateState = TaskProcessStatusDef.convertTask(cloudRecord.translateStatus.toInt())
            }
            if (cloudRecord.summaryStatus != null) {
                summaryState = TaskProcessStatusDef.convertTask(cloudRecord.summaryStatus.toInt())
            }

            if (cloudRecord.shareStatus != null) {
                shareState = cloudRecord.shareStatus.toInt()
            }

            fromCloud = true
        }
        recordFile.extAttribute = attribute.value
        // Tags are written only when the cloud sends the field; otherwise tagsJson keeps its
        // default.
        if (cloudRecord.tags != null) {
            recordFile.tagsJson = cloudTagNamesToTagsJson(cloudRecord.tags)
        }
        return recordFile
    }

    /**
     * 用云端详情数据创建本地录音文件实体对象
     * @param detailData 录音详情响应数据（来自 getRecordDetail 接口）
     * @param existingRecord 本地录音文件对象
     * @return RecordFile 创建后的本地录音文件实体
     */
    override fun createRecordFileFromCloudDetail(detailData: RecordDetailDataCloud, existingRecord: RecordFile): RecordFile {
        // The passed existingRecord is changed in place and returned. Most fields take the cloud
        // value only when it is non-null and non-empty (timestamps must also be above 0), and keep
        // the local value otherwise. recordId is always taken from baseInfo, and uid falls back to
        // the signed-in user instead of the old value.
        val baseInfo = detailData.baseInfo
        val fileInfo = detailData.fileInfo
        val (transferType, cloudTranscription, asrState) = parseExtraInfo(baseInfo.extraInfo)

        existingRecord.recordId = baseInfo.recordId
        existingRecord.uid = baseInfo.uid.takeIf { !it.isNullOrEmpty() } ?: getUserId()
        existingRecord.name = baseInfo.name.takeIf { !it.isNullOrEmpty() } ?: existingRecord.name
        existingRecord.recordTime = baseInfo.recordTime ?: existingRecord.recordTime
        // 注意：本地 duration 的单位是毫秒，云端的单位是秒，需要乘以 1000
        existingRecord.duration = baseInfo.duration?.let { (it * 1000).toLong() } ?: existingRecord.duration
        existingRecord.recordType = baseInfo.recordType ?: existingRecord.recordType
        existingRecord.deviceId = baseInfo.deviceId.takeIf { !it.isNullOrEmpty() } ?: existingRecord.deviceId
        existingRecord.deviceUniqueId = baseInfo.deviceUniqueId.takeIf { !it.isNullOrEmpty() } ?: existingRecord.deviceUniqueId
        // The record's gid is filled from the cloud ownerId field.
        existingRecord.gid = baseInfo.ownerId.takeIf { !it.isNullOrEmpty() } ?: existingRecord.gid
        existingRecord.source = baseInfo.source ?: existingRecord.source
        existingRecord.originalLanguage = baseInfo.origLang.takeIf { !it.isNullOrEmpty() } ?: existingRecord.originalLanguage
        existingRecord.targetLanguage = baseInfo.targetLang.takeIf { !it.isNullOrEmpty() } ?: existingRecord.targetLanguage
        existingRecord.createAt = baseInfo.gmtCreate?.takeIf { it > 0 } ?: existingRecord.createAt
        existingRecord.updateAt = baseInfo.gmtModified?.takeIf { it > 0 } ?: existingRecord.updateAt

        // 保存可编辑标签
        if (baseInfo.tags != null) {
            existingRecord.tagsJson = cloudTagNamesToTagsJson(baseInfo.tags)
        }

        // 保存转写设置
        existingRecord.transferType = transferType ?: existingRecord.transferType ?: 1
        existingRecord.cloudTranscription = cloudTranscription ?: existingRecord.cloudTranscription

        //保存 visit
        if (baseInfo.visit != null) {
            existingRecord.visit = baseInfo.visit.toInt()
        }
        if (existingRecord.visit == null) {
            existingRecord.visit = 0
        }

        // File details are optional. Each one is applied only when the cloud value is usable, so a
        // partial fileInfo never erases local data.
        if (fileInfo != null) {
            // 保存 audioFormat（为 0 时不覆盖）
            if (fileInfo.audioFormat != null && fileInfo.audioFormat != 0) {
                existingRecord.audioFormat = fileInfo.audioFormat
            }
            // 保存 amplitudes
            if (!fileInfo.amplitude.isNullOrEmpty()) {
                existingRecord.amplitudes = fileInfo.amplitude
            }

            // 保存 storage key
            if (!fileInfo.storageKey.isNullOrEmpty()) {
                existingRecord.storageKey = fileInfo.storageKey
            }

            // 保存 filePath
            if (!fileInfo.filePath.isNullOrEmpty() && existingRecord.filePath.isNullOrEmpty()) {
                existingRecord.filePath = fileInfo.filePath
            }
        }

        // 本地和云端存在，相关状态在 baseInfo 里面就能体现了
        val attribute = AttributeBitmap(existingRecord.extAttribute).apply {
            // Unlike convertCloudRecordToLocal, this keeps the existing bitmap and sets
            // recDownSyncState to false, so the audio sync bits already stored stay as they were.
            // The asrState here comes from the partTranscription value that
            // buildRecordSaveRequestFromFile sent.
            recDownSyncState = false
            recUpSyncState = AttributeBitmap.CommonState.DEAL_SUCCEED.value
            if (baseInfo.shareStatus != null) {
                shareState = baseInfo.shareStatus.toInt()
            }
            if (baseInfo.transcriptionStatus != null) {
                transcriptionState = TaskProcessStatusDef.convertTransfer(baseInfo.transcriptionStatus.toInt())
            }
            if (baseInfo.translateStatus != null) {
                translateState = TaskProcessStatusDef.convertTask(baseInfo.translateStatus.toInt())
            }
            if (baseInfo.summaryStatus != null) {
                summaryState = TaskProcessStatusDef.convertTask(baseInfo.summaryStatus.toInt())
            }
            if (baseInfo.summaryImageStatus != null) {
                summaryImageState = TaskProcessStatusDef.convertTask(baseInfo.summaryImageStatus.toInt())
            }
            if (asrState != null) {
                this.asrState = asrState
            }
        }
        existingRecord.extAttribute = attribute.value
        return existingRecord
    }

    /**
     * 删除云端录音数据
     * @param recordIdList 录音ID列表
     * @return Flow<Boolean> 删除成功/失败结果
     */
    override fun deleteCloudRecords(recordIdList: List<String>): Flow<Boolean> = callbackFlow {
        // An empty list makes no network call. Closing before the early return matters because
        // callbackFlow throws if its block ends while the channel is still open.
        if (recordIdList.isEmpty()) {
            L.w(TAG, "recordIdList is empty, skipping cloud delete")
            trySend(true) // 空列表，直接返回成功
            close()
            return@callbackFlow
        }
        audioSyncBusiness.deleteRecordData(
            recordIdList,
            object : Business.ResultListener<String> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    L.e(TAG, "Cloud delete API call failed: ${bizResponse?.errorMsg}")
                    trySend(false)
                    close()
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    trySend(true)
                    close()
                }
            },
        )
        awaitClose {
            L.d(TAG, "deleteCloudRecords: flow cancelled or completed")
        }
    }

    /**
     * 获取云端录音列表
     * @param uid 用户ID
     * @param ownerId 所有者ID
     * @param deviceId 设备ID
     * @param recordType 录音类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param syncStatus 同步状态
     * @return Flow<Pair<ArrayList<CloudRecordFile>, Boolean>> 云端录音列表及请求结果
     */
    override fun getCloudRecordList(
        uid: String,
        ownerId: String?,
        deviceId: String?,
        recordType: List<Int>?,
        startTime: Long?,
        endTime: Long?,
        syncStatus: Int?,
    ): Flow<Pair<ArrayList<CloudRecordFile>, Boolean>> = callbackFlow {
        audioSyncBusiness.getCloudRecordList(
            uid = uid,
            ownerId = ownerId,
            deviceId = deviceId,
            recordType = recordType,
            startTime = startTime,
            endTime = endTime,
            syncStatus = syncStatus,
            listener = object : Business.ResultListener<ArrayList<CloudRecordFile>> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<CloudRecordFile>?, apiName: String?) {
                    L.e(TAG, "getCloudRecordList: failed - ${bizResponse?.errorMsg}")
                    // A failure emits an empty list paired with false. A successful call with no
                    // records emits an empty list paired with true, so the Boolean is what tells
                    // the two apart.
                    trySend(Pair(arrayListOf(), false)) // 失败时不更新值，只更新状态
                    close()
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<CloudRecordFile>?, apiName: String?) {
                    // A null success body is treated as an empty list rather than as a failure.
                    val cloudRecordList = bizResult ?: arrayListOf()
                    L.i(TAG, "getCloudRecordList: success, size=${cloudRecordList.size}")
                    trySend(Pair(cloudRecordList, true)) // 成功时更新值
                    close()
                }
            },
        )
        awaitClose {
            L.d(TAG, "getCloudRecordList: flow cancelled or completed")
        }
    }

    /**
     * 获取当前用户ID
     * @return String 当前用户ID
     */
    fun getUserId(): String {
        // 获取当前用户ID（运行时从插件获取）
        return PluginManager.service(IThingUserAggregationPlugin::class.java)?.userCoreManager?.user?.uid ?: ""
    }

    /**
     * 从云端获取单条录音详情
     * @param recordId 录音唯一标识
     * @return Flow<RecordDetailDataCloud?> 录音详情数据，失败返回 null
     */
    override fun syncRecordDetailFromCloud(recordId: String): Flow<RecordDetailDataCloud?> = callbackFlow {
        audioSyncBusiness.getRecordDetail(
            recordId,
            object : Business.ResultListener<RecordDetailDataCloud> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: RecordDetailDataCloud?,
                    apiName: String?,
                ) {
                    L.e(TAG, "syncRecordDetail failed: recordId=$recordId, errorMsg=${bizResponse?.errorMsg}")
                    // Failure emits null. A successful call whose body is null also emits null, so
                    // the value alone does not tell the two cases apart.
                    trySend(null)
                    close()
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: RecordDetailDataCloud?,
                    apiName: String?,
                ) {
                    L.d(TAG, "syncRecordDetail success: $recordId")
                    trySend(bizResult)
                    close()
                }
            },
        )
        awaitClose {
            L.d(TAG, "syncRecordDetailFromCloud: flow cancelled or completed")
        }
    }

    /**
     * 将云端录音数据合并到已存在的本地录音记录中
     * @param localRecord 已存在的本地录音文件记录
     * @param cloudRecord 要合并的云端录音文件数据
     * @return RecordFile 更新后的本地录音文件记录
     */
    override fun updateLocalRecordWithCloudData(localRecord: RecordFile, cloudRecord: CloudRecordFile): RecordFile {
        // Missing timestamps count as 0 in the comparison below.
        val cloudGmtModified = cloudRecord.gmtModified ?: 0L
        val localGmtModified = localRecord.updateAt ?: 0L

        // 仅当云端时间戳有效（大于0）且不早于本地时间戳时才更新
        val shouldUpdate = cloudGmtModified > 0 && cloudGmtModified >= localGmtModified
        if (!shouldUpdate) {
            L.d(TAG, "updateLocalRecordWithCloudData: skip update. recordId=${cloudRecord.recordId}, cloudTime=$cloudGmtModified, localTime=$localGmtModified (local is newer or cloud time invalid)")
            return localRecord
        }
        // 更新基础信息
        cloudRecord.name?.let { if (it.isNotEmpty()) localRecord.name = it }
        cloudRecord.recordTime?.let { if (it > 0) localRecord.recordTime = it }
        // A zero duration keeps the local value, while recordType, source and visit are
        // overwritten by any non-null cloud value, including 0.
        cloudRecord.duration?.let { if (it > 0) localRecord.duration = it.toLong() * 1000 }
        cloudRecord.recordType?.let { localRecord.recordType = it }
        cloudRecord.deviceId?.let { if (it.isNotEmpty()) localRecord.deviceId = it }
        cloudRecord.source?.let { localRecord.source = it }
        cloudRecord.visit?.let { localRecord.visit = it.toInt() }

        // 更新时间戳
        localRecord.updateAt = cloudGmtModified
        // createAt is only filled when it is missing; an existing creation time is never moved.
        if (localRecord.createAt == null || localRecord.createAt == 0L) {
            cloudRecord.gmtCreate?.let { if (it > 0) localRecord.createAt = it }
        }

        // 更新属性位图
        val attribute = AttributeBitmap(localRecord.extAttribute).apply {
            // Only the three task states are refreshed here. Share state, ASR state and
            // recUpSyncState in the bitmap are left as they were.
            cloudRecord.transcriptionStatus?.let { transcriptionState = TaskProcessStatusDef.convertTransfer(it.toInt()) }
            cloudRecord.translateStatus?.let { translateState = TaskProcessStatusDef.convertTask(it.toInt()) }
            cloudRecord.summaryStatus?.let { summaryState = TaskProcessStatusDef.convertTask(it.toInt()) }
        }
        if (cloudRecord.tags != null) {
            localRecord.tagsJson = cloudTagNamesToTagsJson(cloudRecord.tags)
        }

        attribute.apply {
            // Marking the record as downloaded and cloud-origin happens only on this update path;
            // the early return above leaves the bitmap unchanged.
            recDownSyncState = true
            fromCloud = true
        }
        localRecord.extAttribute = attribute.value

        return localRecord
    }

    /**
     * 批量上传录音到云端
     * 按批次上传，并在内部完成数据库中上传状态的更新
     * @param records 需要上传的本地录音列表
     * @return 所有记录上传成功返回 true，任意失败返回 false
     */
    override suspend fun uploadRecordsToCloud(records: List<RecordFile>): Boolean {
        // An empty list returns true at once, without taking the lock, making a request or
        // touching the database.
        if (records.isEmpty()) return true

        val result = try {
            // A second caller suspends here until the first has finished every chunk. This keeps
            // batches from two calls from interleaving their uploads and status writes.
            uploadMutex.withLock {
                L.i(TAG, "uploadRecordsToCloud: lock acquired, start uploading ${records.size} records")
                // 记录每批上传的成功与失败
                val results = records.chunked(UPLOAD_BATCH_CHUNK_SIZE).map { chunk ->
                    val success = batchUploadRecords(chunk).first()
                    // 更新本地数据库记录的上传状态
                    updateBatchUploadStatus(chunk, success)
                    success
                }
                // Every chunk must succeed for a true result.
                results.all { it }
            }
        } catch (e: CancellationException) {
            // 协程被取消时，重新抛出，不吞掉取消异常
            throw e
        } catch (e: Exception) {
            // Any other exception, for example from the DAO, returns false. Chunks not yet
            // processed keep their previous upload state.
            L.e(TAG, "uploadRecordsToCloud: failed - ${e.message}")
            false
        }
        // This runs after withLock has returned, so the lock has already been released by the time
        // the result is logged.
        L.i(TAG, "uploadRecordsToCloud: lock released, result=$result")
        return result
    }

    /**
     * 批量上传录音数据到云端（Flow）
     * @param records 需要上传的本地录音列表
     * @return 所有记录上传成功返回 true，任意失败返回 false
     */
    private fun batchUploadRecords(records: List<RecordFile>): Flow<Boolean> = callbackFlow {
        // Every request in the chunk is built first and then sent in one batch call, so a single
        // failure marks the whole chunk as failed.
        val recordRequests = ArrayList<RecordSaveRequest>(records.size)
        records.forEach { recordFile ->
            recordRequests.add(buildRecordSaveRequestFromFile(recordFile))
        }
        audioSyncBusiness.batchSaveRecordData(
            recordRequests,
            object : Business.ResultListener<String> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    L.e(TAG, "batchUploadRecords: failed - ${bizResponse?.errorMsg}")
                    trySend(false)
                    close()
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                    // The batch reports only one success flag for all records in the request;
                    // there is no per-record result.
                    trySend(true)
                    close()
                }
            },
        )
        awaitClose {
            L.d(TAG, "batchUploadRecords: flow closed")
        }
    }
}
