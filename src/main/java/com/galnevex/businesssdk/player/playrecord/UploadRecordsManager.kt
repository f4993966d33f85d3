/*
 * Uploads locally stored play records and play history for a singleton manager, and removes
 * records that fail validation. upload() takes the isUploading flag, reads at most six unuploaded
 * records and starts two independent chains: uploadPlayRecords validates, converts and sends track
 * records with a login or temporary token, then runs uploadSuccess. uploadPlayHistories sends the
 * same records as history for logged-in users. A call made while a batch is in flight only sets
 * hasPendingUpload. The record chain clears that flag and releases the lock in doFinally, and
 * re-runs upload(true) if the flag was set.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import com.galnevex.businesssdk.network.repository.StatisticRepository
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.player.util.CommonUtils
import com.galnevex.businesssdk.player.util.PlayRecTraceUtils
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.trace.AnalyticsManager
import com.galnevex.businesssdk.utils.ConverterManager
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "UploadRecordsManager"

class UploadRecordsManager private constructor() {

    /**
     * Read when the instance is built, and sInstance is built eagerly with the class, so
     * BusinessSDK.getInstance() must already be able to supply a database manager before this
     * class is first touched.
     */
    private val databaseManager = BusinessSDK.getInstance().databaseManager
    /**
     * Lock for the record-upload chain: set by compareAndSet in upload() and cleared only in the
     * empty-batch path or in doFinally.
     */
    private val isUploading = AtomicBoolean(false)
    /**
     * Records that upload() was called while a batch was running; it is read and reset with
     * getAndSet so one pending mark triggers exactly one re-run.
     */
    private val hasPendingUpload = AtomicBoolean(false)

    // 通知去重：记录已通知上传成功的 trackId_startAt，避免重复通知
    private val notifiedRecordKeys = Collections.synchronizedSet(mutableSetOf<String>())

    companion object {
        private val sInstance = UploadRecordsManager()

        @JvmStatic
        fun getInstance(): UploadRecordsManager {
            return sInstance
        }

        // Sums only positive durations and skips null entries, which can still arrive through a
        // Java-built list; for durations 30, -5 and 20 the result is 50, and a null or empty list
        // gives 0.
        private fun parseDuration(batchRecords: List<BatchRecord>?): Long {
            var duration = 0L
            if (batchRecords.isNullOrEmpty()) {
                return duration
            }
            for (batchRecord in batchRecords) {
                if (batchRecord == null) {
                    continue
                }
                if (batchRecord.duration > 0) {
                    duration += batchRecord.duration
                }
            }
            return duration
        }

        // Sends the track records first and the summed play duration only after they succeed. A
        // track-record failure fails the whole result, so uploadSuccess is not reached; a duration
        // failure is only logged.
        private fun loginUploadTrackRecords(
            batchRecords: List<BatchRecord>,
            accessToken: String
        ): SingleSource<UploadRecordResult> {
            Logger.i(TAG, "开始登录用户播放记录上传 (${batchRecords.size}条)")
            
            // 上报播放时长
            val playDurationSingle = StatisticRepository
                .uploadPlayDurations(parseDuration(batchRecords), UserManager.getInstance().getUid())
                .doOnSuccess { response ->
                    Logger.i(TAG, "播放时长上报: code=${response.code}, msg=${response.msg}")
                }
                .doOnError { error ->
                    Logger.e(TAG, "播放时长上报失败: ${error.message}")
                }
            
            // 上报播放记录
            val trackRecordsJson = requireNotNull(GsonHelper.toJson(batchRecords)) { "trackRecords is null" }
            val uploadSingle = StatisticRepository
                .uploadTrackRecords(trackRecordsJson, accessToken, getUploadTrackRecordsExtraInfo(batchRecords))
                .doOnSuccess { response ->
                    Logger.i(TAG, "播放记录上报: code=${response.code}, msg=${response.message}")
                }
                .doOnError { error ->
                    Logger.e(TAG, "播放记录上报失败: ${error.message}")
                }

            // The track-record response is always what comes out; the duration result is mapped
            // away, and its error is replaced by the same response.
            return uploadSingle.flatMap { uploadResponse ->
                playDurationSingle.map { uploadResponse }.onErrorReturnItem(uploadResponse)
            }
        }

        private fun notLoginUploadTrackRecords(
            trackRecords: String,
            extraInfo: String?
        ): SingleSource<UploadRecordResult> {
            Logger.i(TAG, "开始未登录用户播放记录上传")
            
            // A fresh temporary token is requested for every batch; an error from either the token
            // request or the upload fails the chain, so uploadSuccess is not run.
            return UserRepository.getTempAccessToken()
                .doOnSuccess { Logger.i(TAG, "获取临时token成功") }
                .doOnError { error -> Logger.e(TAG, "获取临时token失败: ${error.message}") }
                .flatMap { tempToken ->
                    StatisticRepository.uploadTrackRecords(trackRecords, tempToken, extraInfo)
                        .doOnSuccess { response ->
                            Logger.i(TAG, "未登录播放记录上传成功: code=${response.code}")
                        }
                        .doOnError { error ->
                            Logger.e(TAG, "未登录播放记录上传失败: ${error.message}")
                        }
                }
        }

        // Only the first record's albumId picks the trace fields, so a batch is tagged as if every
        // record came from that album. A null or empty list, or an albumId of 0 or less, returns
        // null.
        private fun getUploadTrackRecordsExtraInfo(trackRecords: List<BatchRecord>?): String? {
            if (!trackRecords.isNullOrEmpty()) {
                val albumId = trackRecords[0].albumId
                if (albumId > 0) {
                    val extras = hashMapOf<String, Any?>()
                    val albumIdStr = albumId.toString()
                    
                    // The current trace album is checked before the previous one, so if both ids
                    // are equal the current fields win. For an albumId that matches neither, the
                    // empty map is still passed to toJson.
                    when (albumIdStr) {
                        PlayRecTraceUtils.albumId -> {
                            extras["rec_src"] = PlayRecTraceUtils.recSrc
                            extras["rec_track"] = PlayRecTraceUtils.recTrack
                            extras["ubtTraceId"] = PlayRecTraceUtils.ubtTraceId
                            extras["moduleName"] = PlayRecTraceUtils.moduleName
                            extras["meta_id"] = "65400"
                        }
                        PlayRecTraceUtils.lastAlbumId -> {
                            extras["rec_src"] = PlayRecTraceUtils.lastRecSrc
                            extras["rec_track"] = PlayRecTraceUtils.lastRecTrack
                            extras["ubtTraceId"] = PlayRecTraceUtils.lastUbtTraceId
                            extras["moduleName"] = PlayRecTraceUtils.lastModuleName
                            extras["meta_id"] = "65400"
                        }
                    }
                    
                    return GsonHelper.toJson(extras)
                }
            }
            return null
        }
    }

    /**
     * 清理长时间积压的无效记录（超过24小时）
     */
    fun cleanStaleInvalidRecords() {
        RxHelper.asyncSingleCreate {
            val allRecords = databaseManager.getAllPlayRecords()
            val currentTime = System.currentTimeMillis()
            // 24 hours is 86,400,000 ms; a record is removed only if it is both invalid and
            // started before that cutoff.
            val twentyFourHoursAgo = currentTime - 24 * 60 * 60 * 1000L
            
            val staleInvalidRecords = allRecords.filter { record ->
                val isInvalid = record.playTimeTotal <= 0 || record.playSeconds < 0
                val isStale = record.startAt < twentyFourHoursAgo
                isInvalid && isStale
            }
            
            if (staleInvalidRecords.isNotEmpty()) {
                Logger.i(TAG, "发现 ${staleInvalidRecords.size} 条老旧无效记录，开始清理")
                staleInvalidRecords.forEach { record ->
                    val trackId = record.trackId
                    // Deletion is keyed by trackId, so records without one are left in the
                    // database.
                    if (trackId != null) {
                        databaseManager.deletePlayRecord(trackId)
                        // Age is printed in whole minutes; a record 90,000,000 ms old shows as
                        // 1500.
                        Logger.d(TAG, "清理老旧无效记录: trackId=$trackId, age=${(currentTime - record.startAt) / 1000 / 60}分钟")
                    }
                }
                Logger.i(TAG, "老旧无效记录清理完成")
            } else {
                Logger.d(TAG, "未发现需要清理的老旧无效记录")
            }
        }
    }

    fun upload(isDeleteUpload: Boolean) {
        // 防止并发上传
        if (!isUploading.compareAndSet(false, true)) {
            // 正在上传中，标记有待补传的数据
            hasPendingUpload.set(true)
            Logger.i(TAG, "播放记录正在上传中，标记待补传")
            return
        }

        Logger.i(TAG, "开始播放记录上传流程")
        
        // 获取未上传的播放记录（最多6条）
        val playRecordInfos = databaseManager.getUnuploadedPlayRecords(6)
        
        if (playRecordInfos.isEmpty()) {
            Logger.i(TAG, "没有未上传的播放记录")
            // 检查是否有待补传的标记
            val hasPending = hasPendingUpload.getAndSet(false)
            isUploading.set(false)
            if (hasPending) {
                Logger.i(TAG, "记录为空但有待补传标记，延迟重试")
                upload(true)
            }
            return
        }
        
        Logger.i(TAG, "找到 ${playRecordInfos.size} 条未上传记录")
        
        // 上传播放记录
        uploadPlayRecords(playRecordInfos, isDeleteUpload)
        // 上传播放历史
        uploadPlayHistories(playRecordInfos)
    }

    /**
     * 上传播放记录
     */
    private fun uploadPlayRecords(playRecordInfos: List<PlayRecordInfo>, isDeleteUpload: Boolean) {
        // The copy is made so the chain works on its own list.
        Single.just(ArrayList(playRecordInfos))
            .map { list ->
                // 数据验证：过滤无效记录
                val originalCount = list.size
                val validRecords = mutableListOf<PlayRecordInfo>()
                val invalidRecords = mutableListOf<PlayRecordInfo>()
                
                list.forEach { playRecordInfo ->
                    if (playRecordInfo.playTimeTotal <= 0 || playRecordInfo.playSeconds < 0) {
                        Logger.w(TAG, "发现无效记录: trackId=${playRecordInfo.trackId}, " +
                                "playTimeTotal=${playRecordInfo.playTimeTotal}, playSeconds=${playRecordInfo.playSeconds}")
                        invalidRecords.add(playRecordInfo)
                    } else {
                        validRecords.add(playRecordInfo)
                    }
                }
                
                // 清理无效记录
                if (invalidRecords.isNotEmpty()) {
                    Logger.i(TAG, "开始清理 ${invalidRecords.size} 条无效记录")
                    invalidRecords.forEach { invalidRecord ->
                        val trackId = invalidRecord.trackId
                        if (trackId != null) {
                            databaseManager.deletePlayRecord(trackId)
                            Logger.d(TAG, "已删除无效记录: trackId=$trackId")
                        }
                    }
                }
                
                Logger.i(TAG, "数据验证完成: ${originalCount}条 -> ${validRecords.size}条有效, ${invalidRecords.size}条已清理")
                
                // 检查是否有有效数据可上传
                if (validRecords.isEmpty()) {
                    // Ending the chain with an error skips uploadSuccess; the error subscriber
                    // logs it and doFinally still releases the lock.
                    throw IllegalArgumentException("no play record need to upload")
                }
                
                ConverterManager.parseToList(PlayRecordConverter(), validRecords)
            }
            .flatMap { trackRecords ->
                val accessToken = UserManager.getInstance().getAccessToken()
                Logger.i(TAG, "用户状态: ${if (accessToken.isNullOrEmpty()) "未登录" else "已登录"}")
                
                // A missing or empty access token sends the batch through the temporary-token
                // path; the login path also reports the summed play duration.
                if (accessToken.isNullOrEmpty()) {
                    // 未登录用户
                    val recordsJson = GsonHelper.toJson(trackRecords)
                    notLoginUploadTrackRecords(recordsJson, getUploadTrackRecordsExtraInfo(trackRecords))
                } else {
                    // 已登录用户
                    loginUploadTrackRecords(trackRecords, accessToken)
                }
            }
            .map { response ->
                // 上传成功，批量广播并清理
                uploadSuccess(playRecordInfos, isDeleteUpload)
                response
            }
            .compose(RxHelper.threadScheduler())
            .doFinally {
                // 上传完成后，检查是否需要补传
                val hasPending = hasPendingUpload.getAndSet(false)
                isUploading.set(false)
                if (hasPending) {
                    Logger.i(TAG, "检测到待补传记录，触发补传")
                    upload(true)
                }
            }
            .subscribe(
                { Logger.i(TAG, "播放记录上传完成: code=${it.code}") },
                { error -> Logger.e(TAG, "播放记录上传失败: ${error.message}") }
            )
    }

    /**
     * 播放记录上传成功后的统一处理
     * 职责：批量通知广播、清理本地数据
     */
    private fun uploadSuccess(
        playRecordInfos: List<PlayRecordInfo>?,
        isDeleteUpload: Boolean
    ) {
        if (CommonUtils.isNullOrEmpty(playRecordInfos)) {
            return
        }

        // 限制去重集合大小：超过100条时清空
        if (notifiedRecordKeys.size > 100) {
            notifiedRecordKeys.clear()
        }

        // 批量通知上传成功（带去重保护）
        playRecordInfos?.forEach { playRecordInfo ->
            val recordKey = "${playRecordInfo.trackId}_${playRecordInfo.startAt}"
            // add returns false if the key is already in the set, so a batch that is uploaded
            // again does not fire the analytics event twice.
            if (notifiedRecordKeys.add(recordKey)) {
                // 首次通知
                AnalyticsManager.notifyPlayRecordUploadSuccess(
                    playRecordInfo.albumId,
                    playRecordInfo.trackId,
                    playRecordInfo.playSeconds,
                    playRecordInfo.startAt
                )
            } else {
                Logger.w(
                    TAG,
                    "跳过重复播放记录通知: trackId=${playRecordInfo.trackId}, logTime=${playRecordInfo.startAt}"
                )
            }
        }
        
        // 删除上传时，按最后一条记录清理本地数据
        if (isDeleteUpload) {
            // The earlier check guarantees a non-null, non-empty list here; the last record's
            // trackId only decides whether cleanup is tried at all.
            val lastRecord = playRecordInfos!![playRecordInfos.size - 1]
            val lastTrackId = lastRecord.trackId
            Logger.i(TAG, "清理本地记录: $lastTrackId")
            
            if (lastTrackId != null) {
                // Scans from the end of the batch and stops at the first trackId that still has a
                // stored row.
                val tempRecord = playRecordInfos.asReversed().asSequence()
                    .mapNotNull { record -> record.trackId?.let { databaseManager.getPlayRecord(it) } }
                    .firstOrNull()
                if (tempRecord != null) {
                    // Local cleanup is keyed on the stored row's _id for the last record in the
                    // batch that still has a stored row, not on every record in the batch.
                    databaseManager.cleanPlayRecords(tempRecord._id)
                    Logger.i(TAG, "本地数据清理完成")
                } else {
                    Logger.w(TAG, "未找到对应的播放记录")
                }
            }
        }
    }

    /**
     * 上传播放历史
     */
    fun uploadPlayHistories(playRecordInfos: List<PlayRecordInfo>?) {
        // History is sent only for a logged-in user; otherwise nothing is queued and no retry
        // follows.
        if (!UserManager.getInstance().isLogin()) {
            Logger.e(TAG, "用户未登录，无法上传播放历史")
            return
        }

        if (CommonUtils.isNullOrEmpty(playRecordInfos)) {
            Logger.w(TAG, "播放历史记录为空")
            return
        }

        val playRecords = playRecordInfos!!
        Logger.i(TAG, "开始上传播放历史: ${playRecords.size}条")

        Single.just(ArrayList(playRecords))
            .map { list -> ConverterManager.parseToList(PlayHistoryConverter(), list) }
            .flatMap { playHistories ->
                if (CommonUtils.isNullOrEmpty(playHistories)) {
                    throw IllegalArgumentException("upload history is null or empty")
                }
                // The token comes from UserRepository.getAccessToken, not from UserManager as in
                // the record upload path.
                return@flatMap UserRepository.getAccessToken()
                    .doOnError { Logger.e(TAG, "获取accessToken失败: ${it.message}") }
                    .flatMap { accessToken ->
                        return@flatMap StatisticRepository
                            .uploadPlayHistory(
                                GsonHelper.toJson(playHistories)
                                    ?: throw IllegalArgumentException("upload history json is null"),
                                accessToken
                            )
                            .doOnSuccess { response ->
                                Logger.i(TAG, "播放历史上传: code=${response.code}, msg=${response.message}")
                            }
                            .doOnError { Logger.e(TAG, "播放历史上传失败: ${it.message}") }
                    }
            }
            .compose(RxHelper.threadScheduler())
            .subscribe(
                { Logger.i(TAG, "播放历史上传完成: code=${it.code}") },
                { error -> Logger.e(TAG, "播放历史上传失败: ${error.message}") }
            )
    }

    /**
     * 单独上传播放历史
     */
    fun uploadPlayHistory(playRecordInfo: PlayRecordInfo) {
        Logger.i(TAG, "单条播放历史上传: trackId=${playRecordInfo.trackId}")
        
        // Goes through the same login and empty checks as a batch upload, and does not touch
        // isUploading.
        val playRecordInfos = mutableListOf<PlayRecordInfo>()
        playRecordInfos.add(playRecordInfo)
        uploadPlayHistories(playRecordInfos)
    }

}
