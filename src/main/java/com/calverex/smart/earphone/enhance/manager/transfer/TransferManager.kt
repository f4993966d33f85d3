/*
 * Uploads recorded audio and starts cloud transcription, translation and real-time summaries,
 * passing remote calls to EarphoneBusiness and status or result lookups to TaskHandlerManager. A
 * request comes in through transfer or commonTransfer, which fill the TranscribeParam from the
 * stored RecordFile. It then takes one of three paths: transcribe at once when the audio already
 * has a storage key and counts as uploaded, fail when the local file is missing, or hand the work
 * to uploadAndTranscribe. Upload work flows through the unlimited uploadQueue channel, where
 * MAX_CONCURRENT_UPLOADS consumer coroutines each fully collect one processUploadTask flow before
 * taking the next item. taskInfos, keyed by file id, holds each task's WAITING or UPLOADING state
 * and progress, and the query methods read only that map. On logout the scope's children are
 * cancelled, the queue is closed and replaced, the shared state is cleared and a fresh consumer
 * starts.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.enums.UploadStatus
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.api.listener.ITransferListener
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.manager.task.UploadTask
import com.calverex.smart.earphone.enhance.manager.task.status.handler.TaskHandlerManager
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.getCurrentGid
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/**
 * 音频上传与转写管理
 */
@Suppress("INLINE_FROM_HIGHER_PLATFORM")
object TransferManager : ISessionLifecycle() {
    val TAG = "AIBUDS_CLOUD_SYNC_TransferManager"

    /**
     * One EarphoneBusiness instance serves every remote call made by this object.
     */
    private val earphoneBusiness: EarphoneBusiness = EarphoneBusiness()

    /**
     * Created on the first status or result query, not when the object initialises.
     */
    private val taskHandlerManager: TaskHandlerManager by lazy { TaskHandlerManager() }


    // 上传并发控制
    private const val MAX_CONCURRENT_UPLOADS = 1

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope, so later
     * launches still work; onUserLogout cancels only the children for the same reason.
     */
    internal val managerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val BIZ_TYPE = "audio"

    /**
     * A single listener slot, so adding a listener replaces the previous one; logout sets it to
     * null.
     */
    internal var transferListener: ITransferListener? = null

    /**
     * This is a var because onUserLogout swaps in a new channel, and UNLIMITED capacity means
     * sending never suspends the producer.
     */
    internal var uploadQueue = Channel<UploadTaskData>(Channel.UNLIMITED)


    /**
     * 上传任务信息
     */
    data class UploadTaskInfo(
        var state: UploadTaskState,
        var uploadStartTime: Long? = null,
        var uploadCompleted: AtomicBoolean? = null,
        var currentProgress: Int = 0
    )

    /**
     * 上传任务状态枚举
     */
    enum class UploadTaskState {
        WAITING,     // 等待队列
        UPLOADING    // 正在上传
    }

    /**
     * A file id that is present here blocks a second upload of the same file in
     * handleUploadAndTranscription; a file id that is absent reads as neither waiting nor
     * uploading. The map is concurrent because IO coroutines and outside callers both touch it.
     */
    internal val taskInfos = ConcurrentHashMap<Long, UploadTaskInfo>()

    internal val transferDbManager = TransferDbManager()

    /**
     * Runs on first access to the object, so the consumer is already reading the queue before any
     * public method body executes.
     */
    init {
        startUploadConsumer()
        SessionLifecycleRegistry.register(TransferManager)
    }

    /**
     * 设置监听器
     * @param listener 监听器实例
     */
    fun addTransferListener(listener: ITransferListener?) {
        transferListener = listener
    }

    /**
     * 移除监听器
     * @param listener 监听器实例
     */
    fun removeTransferListener(listener: ITransferListener?) {
        // The listener is cleared only when the same listener is passed (compared with ==), so
        // removing a stale listener cannot drop a newer one.
        if (this.transferListener == listener)
            this.transferListener = null
    }

    /**
     * 进行转写
     * @param param 转写参数
     */
    fun transfer(param: TranscribeParam, callback: IResultCallback) {
        // transferRecord checks the stored record and picks the flow by transferType.
        managerScope.launch {
            // Runs on the IO scope, so transfer returns at once and the outcome arrives only
            // through the callback.
            transferRecord(param, callback)
        }
    }

    /**
     * 请求实时转写摘要
     * @param param 转写参数
     * @param callback 回调
     */
    internal fun realTimeTransferSummary(param: TranscribeParam, callback: IResultCallback) {
        // Null devId, key or summaryLang are sent as empty strings, and
        // RealTimeSummaryResultListener relays the result.
        earphoneBusiness.realTimeTransferSummary(
            param.devId ?: "",
            param.key ?: "",
            param.summaryLang ?: "",
            param.template,
            RealTimeSummaryResultListener(param, callback)
        )
    }

    /**
     * 传入deviceId和bizType，查询是否有模版，有的话，返回模版id
     * @param deviceId 设备id
     * @param bizType 业务类型
     */
    fun getTransferTemplate(deviceId: String, bizType: String, callback: IRecordCallBack<String>) {
        L.i(TAG, "getTransferTemplate deviceId:$deviceId bizType:$bizType ")
        // TransferTemplateResultListener adapts the business result to the
        // IRecordCallBack<String>.
        earphoneBusiness.getTransferTemplate(deviceId, bizType, TransferTemplateResultListener(callback))
    }

    /**
     * 上传文件并开始转写
     * @param file 录音文件
     * @param param 转写参数
     * @param callback 回调
     */
    internal fun commonTransfer(
        file: RecordFile,
        param: TranscribeParam,
        callback: IResultCallback
    ) {

        // A null fileId throws here, before param is touched.
        val fileId = file.fileId!!
        val filePath = EarphoneUtils.getFilePath(file.filePath)
        // An audioFormat of 2 maps to "multi"; any other value, null included, maps to "single".
        val channelMode = when (file.audioFormat) {
            2 -> "multi"
            else -> "single"
        }

        // Converted to Int and then integer-divided by 1000, which truncates: 65400 gives 65, and
        // a null duration stays null.
        val duration = file.duration?.let { it.toInt() / 1000 } ?: null
        // param is changed in place, so both the direct-transcription path and the upload path see
        // these fields.
        param.apply {
            this.devId = file.deviceId
            this.duration = duration
            this.ownerId = getCurrentGid().toString()
            this.key = file.recordId
            this.channelMode = channelMode
        }
        L.i(
            TAG,
            "commonTransfer: fileId=$fileId, path=$filePath, channelMode=$channelMode"
        )

        // The order of the branches matters: the already-uploaded check comes first, so cloud
        // audio with a storage key never needs a local file.
        when {
            // if audio has upload oss, just start transcription
            file.storageKey?.isNotEmpty() == true && (file.isFromCloud
                    || AttributeBitmap(file.extAttribute).audioUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value) -> {
                handleAlreadyUploadedAudio(file, param, callback)
            }

            !java.io.File(filePath).exists() -> {

                L.e(TAG, "commonTransfer: file not exists, path=$filePath")
                // Only the audio upload sync state is marked failed; the callback then gets
                // AUDIO_FILE_NOT_EXISTS.
                transferDbManager.updateExtAttributeAndFields(
                    fileId, { it.audioUpSyncState = AttributeBitmap.CommonState.DEAL_FAILED.value }
                )
                callback.onError(
                    RecordErrorCode.AUDIO_FILE_NOT_EXISTS.codeStr(),
                    "file does not exist"
                )
            }

            else -> {

                // This branch is reached only when the local file exists.
                handleUploadAndTranscription(
                    param, fileId, file.filePath, filePath!!, callback
                )
            }
        }
    }

    /**
     * 处理已上传云音频的转写
     */
    private fun handleAlreadyUploadedAudio(
        file: RecordFile,
        param: TranscribeParam,
        callback: IResultCallback
    ) {
        L.i(TAG, "commonTransfer: audio already uploaded, start transcription directly")
        // Pointing objectKey at the stored object lets sttStart transcribe it without a new
        // upload.
        param.objectKey = file.storageKey
        // Reports a completed upload at 100 even though no upload ran, so listeners show the same
        // final state as after a real upload.
        transferListener?.onRecordTransferFileUploadEvent(
            file.fileId.toString(),
            100,
            UploadStatus.COMPLETED.code
        )
        startTranscription(
            param,
            callback
        )
    }

    /**
     * 处理上传和转写流程
     */
    private fun handleUploadAndTranscription(
        param: TranscribeParam,
        fileId: Long,
        filePath: String?,
        transcribeFilePath: String,
        callback: IResultCallback
    ) {
        L.i(TAG, "commonTransfer: start upload then transcription")

        // skip if an upload task already exists for this file
        if (taskInfos[fileId] != null) {
            // A repeat request for the same file returns here for as long as its entry exists in
            // taskInfos.
            L.w(TAG, "handleUploadAndTranscription skipped: task already in progress, fileId=$fileId")
            return
        }
        // update file status is uploading
        transferDbManager.setStatus(fileId, 1)
        // 创建上传任务
        val uploadTask = UploadTask()
        // Only the segment after the last dot of the file name is used. For example, "rec.wav" gives
        // "wav", and a file name without a dot, or a null path, gives "ogg".
        val nameInPath = filePath?.substringAfterLast('/')
        val fileExtension = nameInPath?.takeIf { it.contains('.') }?.substringAfterLast('.') ?: "ogg"
        // The extension is cut only when the last path segment has a dot: "/a/rec.wav" becomes
        // "/a/rec", while "/a.b/rec" stays whole instead of being cut at the directory's dot.
        val pathWithoutExtension = if (nameInPath?.contains('.') == true) filePath?.substringBeforeLast('.') else filePath
        managerScope.launch {
            // Queued for the upload consumer; transcription starts once the upload succeeds.
            uploadAndTranscribe(
                uploadTask, param, pathWithoutExtension, fileExtension, transcribeFilePath, fileId, callback
            )
        }
    }

    /**
     * 开始音频转写处理
     * @param param 转写参数
     * @param callback 回调
     */
    internal fun startTranscription(
        param: TranscribeParam,
        callback: IResultCallback
    ) {
        L.i(
            TAG,
            "startTranscription: objectKey=${param.objectKey}, key=${param.key}"
        )

        // StartTranscriptionResultListener receives both param and callback to handle the start
        // result.
        earphoneBusiness.sttStart(param, StartTranscriptionResultListener(param, callback))
    }

    internal fun startTranslate(param: TranscribeParam, callback: IResultCallback) {
        // A null key or transLang is sent as an empty string.
        earphoneBusiness.startTranslate(param.key ?: "", param.transLang ?: "", StartTranslateListener(param, callback))
    }

    /**
     * 处理转写启动成功，只负责启动成功的回调通知
     */
    internal fun onTransferStartSuccess(fileId: Long?, callback: IResultCallback) {
        // A null fileId returns without a database write or a callback.
        if (null == fileId) return

        // A successful start marks the audio upload as succeeded and sets status to 1 together in
        // one update.
        transferDbManager.updateExtAttributeAndFields(
            fileId,
            { it.audioUpSyncState = AttributeBitmap.CommonState.DEAL_SUCCEED.value },
            { it.status = 1 }
        )
        L.i(TAG, "transfer started successfully, fileId=$fileId")

        callback.onSuccess()
    }

    /**
     * 处理转写启动失败
     */
    internal fun onCommonTransferError(
        fileId: Long?,
        code: String,
        error: String,
        callback: IResultCallback
    ) {
        // A null fileId returns without a database write or a callback.
        if (null == fileId) return

        L.e(TAG, "onCommonTransferError: fileId=$fileId, code=$code, error=$error")

        // Only the transfer state is marked failed and status is set back to 0; the audio upload
        // state is left unchanged.
        transferDbManager.updateExtAttributeAndFields(
            fileId,
            { it.transferState = AttributeBitmap.CommonState.DEAL_FAILED.value },
            { it.status = 0 }
        )
        callback.onError(code, error)
    }

    /**
     * 获取转写状态
     * @param param 转写状态参数
     * @param callback 回调
     * @throws NullPointerException 如果转写状态参数为空
     */
    fun getTransferStatus(
        param: TaskStatusParam,
        callback: IRecordCallBack<TaskStatusResponse>
    ) {
        // The file ids are passed on unchanged, and TaskHandlerManager works out each status.
        taskHandlerManager.getStatus(param.fileIds, callback)
    }

    /**
     * 获取实时转写，摘要等结果
     */
    fun getTransferResult(
        fileId: Long,
        callback: IRecordCallBack<String>
    ) {
        L.i(TAG, "getTransferResult fileId:$fileId ")
        taskHandlerManager.getTransferResult(fileId, callback)
    }

    /**
     * 获取知识卡片（总结部分）
     */
    fun getTransferSummaryResult(fileId: Long, callback: IRecordCallBack<String>) {

        L.i(TAG, "getTransferSummaryResult fileId:$fileId ")
        taskHandlerManager.getTransferSummaryResult(fileId, callback)

    }

    /**
     * 启动上传消费者
     */
    private fun startUploadConsumer() {
        // Each of the MAX_CONCURRENT_UPLOADS children reads the same channel, so each item goes to
        // exactly one child, and every loop ends when the channel is closed.
        managerScope.launch {
            repeat(MAX_CONCURRENT_UPLOADS) {
                launch {
                    for (uploadData in uploadQueue) {
                        // The flow is cold, so nothing runs until it is collected. Collecting
                        // inline keeps this consumer busy until the upload finishes, so queued
                        // items wait their turn. A failed task reports to its own callback and the
                        // loop goes on to the next task.
                        processUploadTask(uploadData)
                            .catch { e -> onCommonTransferError(uploadData.fileId, RecordErrorCode.UNKNOWN.codeStr(), e.message ?: "", uploadData.callback) }
                            .collect()
                    }
                }
            }
        }
    }

    /**
     * 处理上传任务
     */
    internal fun processUploadTask(
        uploadData: UploadTaskData
    ): Flow<Boolean> = channelFlow {
        // The upload reports through TransferUploadCallback, which sends the result and closes
        // this flow.
        this.processUploadTask(uploadData)
    }

    /**
     * 创建上传进度监听器
     */
    internal fun createUploadProgressListener(fileId: Long): UploadProgressListener = TransferUploadProgressListener(fileId)

    /**
     * 查询文件是否上传中
     */
    fun queryFileIsUploading(fileId: Long): Boolean {
        // The result is true only for an UPLOADING entry; a WAITING entry or no entry gives false.
        val isUploadingOrWaiting = taskInfos[fileId]?.let {
            it.state == UploadTaskState.UPLOADING
        } ?: false

        return isUploadingOrWaiting
    }

    /**
     * 查询文件是否在上传队列中
     */
    fun isInUploadQueue(fileId: Long): Boolean {
        return taskInfos[fileId]?.let {
            it.state == UploadTaskState.WAITING
        } ?: false
    }

    /**
     * 统一查询接口：返回 Pair<上传状态值, 上传进度(0-100)>
     */
    fun queryReportTaskUploadStatusByFileId(fileId: Long): Pair<Int, Int> {
        L.i(TAG, "queryReportTaskUploadStatusByFileId $fileId")
        // WAITING is checked first. For example, an UPLOADING entry with progress 42 gives
        // (UPLOADING.code, 42), and an unknown file gives (UN_KNOWN.code, 0).
        return when {
            // 等待中优先级最高
            isInUploadQueue(fileId) ->
                UploadStatus.WAITING.code to 0

            // 正在上传
            queryFileIsUploading(fileId) -> {
                // Read again from the map, so an entry removed between the two reads falls back to
                // UN_KNOWN with 0.
                val progress = taskInfos[fileId]?.currentProgress
                if (progress != null) {
                    UploadStatus.UPLOADING.code to progress
                } else {
                    UploadStatus.UN_KNOWN.code to 0
                }
            }

            // 默认：未知
            else -> UploadStatus.UN_KNOWN.code to 0
        }
    }

    /**
     * 触发上传等待进度（堵塞时持续通知）
     */
    fun isRefreshingWaitingEVent(fileId: Long) {
        // Counts UPLOADING entries across all files. With a limit of 1, any active upload sends a
        // WAITING event at progress 0 for the given file, whatever that file's own state is.
        val waitingCount = taskInfos.values.count { it.state == UploadTaskState.UPLOADING }
        if (waitingCount >= MAX_CONCURRENT_UPLOADS) {
            L.d(TAG, "isRefreshingWaitingEVent: Waiting Event Refresh")
            transferListener?.onRecordTransferFileUploadEvent(
                fileId.toString(),
                0,
                UploadStatus.WAITING.code
            )
        }
    }

    /**
     * 用户登出事件 - 取消所有上传任务
     */
    override fun onUserLogout() {
        L.i(TAG, "onUserLogout: cancelling upload tasks")
        // Cancelling only the children stops consumers and pending launches but keeps the scope
        // usable for the new consumer.
        managerScope.coroutineContext.cancelChildren()

        // 关闭旧通道级联停止已有消费者/生产者
        uploadQueue.close()

        // Clearing the map removes the duplicate-upload guard, so files can be queued again after
        // logout.
        taskInfos.clear()
        transferListener = null
        // 重新创建通道以允许 init 之后的正常使用
        uploadQueue = Channel(Channel.UNLIMITED)
        // The new channel is assigned first, so the restarted consumer iterates the new queue and
        // not the closed one.
        startUploadConsumer()
    }

    /**
     * 上传任务数据
     */
    data class UploadTaskData(
        val uploadTask: UploadTask,
        val param: TranscribeParam,
        val fileName: String,
        val fileExtension: String,
        val bizType: String,
        val path: String,
        val fileId: Long,
        val callback: IResultCallback,
        val getConfigCallBack: (String) -> Unit,
    )

    /**
     * 直接清理上传任务时间
     */
    internal fun clearUploadTaskInfo(fileId: Long) {
        /**
         * Resets only the start time to 0; the entry, its state and its progress stay in the map.
         */
        taskInfos[fileId]?.uploadStartTime = 0L
    }
}
