/*
 * Routes cloud sync MQ events and status queries for recorded files to per-type task handlers. A
 * status event is turned into a file id on an IO coroutine. A fresh summary, transcription or
 * translation handler is then built, injected with the shared TransferDbManager and the update
 * callback, and driven by the numeric status. A content-edit event looks up the record and starts
 * asynchronous deletion of its transfer and summary data. getStatus reads each file's attribute
 * bitmap and sorts ids into success and failure lists before calling the callback once.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.AiVoiceLogTag
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 任务处理管理类
 * 用于管理转译任务相关的 Handler 实例
 */
class TaskHandlerManager(
    private val updateBlock:((Long) -> Unit)? = null,
    private val afterSummaryPersistedForTagSync: (suspend (String) -> Unit)? = null,
    ) {

    private val TAG = AiVoiceLogTag.build("AIBUDS_RECORD_", "TaskHandlerManager")

    /**
     * 转译流程的 DB 管理类（按需初始化）
     */
    private val transferDbManager: TransferDbManager by lazy {
        // Created on first use and then shared by every handler this manager builds and by all of
        // its own lookups.
        TransferDbManager()
    }

    /**
     * 创建摘要任务 Handler
     */
    private fun createSummaryTaskHandler(fileId: Long): SummaryTaskHandler =
        SummaryTaskHandler(fileId, afterSummaryPersistedForTagSync).also { it.inject(transferDbManager, updateBlock) }

    /**
     * 创建转译任务 Handler
     */
    private fun createTranscriptionTaskHandler(fileId: Long): TranscriptionTaskHandler =
        TranscriptionTaskHandler(fileId).also { it.inject(transferDbManager, updateBlock) }

    /**
     * 创建翻译任务 Handler
     */
    private fun createTranslateTaskHandler(fileId: Long): TranslateTaskHandler =
        TranslateTaskHandler(fileId).also { it.inject(transferDbManager, updateBlock) }

    /**
     * 处理 MQ 消息中的状态变更
     * @param mqInfo CloudSyncEventData 解析后的 MQ 事件数据
     */
    fun handleStatusFromMq(mqInfo: CloudSyncEventParser.CloudSyncEventData) {
        // An event with no record id or status is dropped before any coroutine starts, as is one
        // whose status is not an integer; for example "9" becomes 9, but "done" returns here.
        val recordId = mqInfo.recordId ?: return
        val statusStr = mqInfo.eventStatus ?: return
        val status = statusStr.toIntOrNull() ?: return
        // Each event gets its own unscoped IO coroutine, so the caller returns at once, and
        // nothing orders or cancels events that arrive close together.
        CoroutineScope(Dispatchers.IO).launch {
            val fileId = transferDbManager.getFileIdByKey(recordId).toLong()
            val dataType = mqInfo.eventType
            L.i(TAG, "recordId:$recordId, fileId:$fileId, eventType:$dataType status:$status")
            // Only the three event type strings below are handled; any other type is logged and
            // ignored.
            when (dataType) {
                "summary" -> {
                    handleStatusByType(status, createSummaryTaskHandler(fileId))
                }
                "transcribe" -> {
                    handleStatusByType(status, createTranscriptionTaskHandler(fileId))
                }
                "translate" -> {
                    handleStatusByType(status, createTranslateTaskHandler(fileId))
                }
            }
        }
    }

    /**
     * 内容编辑通知：按 recordId 查 fileId 后，异步删除该 fileId 下的转译与摘要数据
     */
    fun handleContentEditFromMq(mqInfo: CloudSyncEventParser.CloudSyncEventData) {
        // Uses the event's key as the record id, not the recordId field that the status path
        // reads.
        val recordId = mqInfo.key
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val recordFile = transferDbManager.dbManger.getFileByRecordId(recordId)
                if (recordFile == null) {
                    L.w(TAG, "handleContentEditFromMq: record not found, recordId=$recordId")
                    return@launch
                }
                val fileId = recordFile.fileId
                if (fileId == null) {
                    L.w(TAG, "handleContentEditFromMq: fileId is null, recordId=$recordId")
                    return@launch
                }
                L.i(TAG, "handleContentEditFromMq: recordId=$recordId, fileId=$fileId")
                RecordFileDeleteManager.deleteTransferAndSummaryAsync(fileId)
                L.i(TAG, "handleContentEditFromMq: async delete triggered for fileId=$fileId")
            } catch (e: Exception) {
                L.e(TAG, "handleContentEditFromMq error: ${e.message}")
            }
        }
    }

    /**
     * 根据任务状态委托对应的 Handler
     */
    private fun handleStatusByType(status: Int?, handler: AbsTaskHandler?) {
        // 1 means upload ended, 2 executing, 9 complete and 100 failed; any other value, including
        // null, does nothing, and a null handler is skipped.
        when (status) {
            1 -> handler?.onFileUploadEnd()
            2 -> handler?.onExecuting()
            9 -> handler?.onComplete()
            100 -> handler?.onFailure()
        }
    }

    /**
     * 获取任务状态结果
     */
    fun getStatus(fileIds: List<String>, callback: IRecordCallBack<TaskStatusResponse>) {
        // The response is filled inside the coroutine and handed to the callback once, after every
        // id has been checked; ids with no database row, or in neither a success nor a failure
        // state, appear in no list.
        val response = TaskStatusResponse()
        CoroutineScope(Dispatchers.IO).launch {
            for (fileIdStr in fileIds) {
                // Each id must parse as a decimal Long; toLong throws NumberFormatException
                // otherwise.
                val dbFile = transferDbManager.getFileById(fileIdStr.toLong())
                if (dbFile != null) {
                    val attributeBitmap = AttributeBitmap(dbFile.extAttribute)
                    // 转译状态
                    if (attributeBitmap.transcriptionState == 2) {
                        response.success.add(fileIdStr)
                    } else if (attributeBitmap.transcriptionState == 3) {
                        response.fail.add(fileIdStr)
                    }
                    // 摘要状态
                    val summaryState = attributeBitmap.decodeCommonState(attributeBitmap.summaryState)
                    if (summaryState == AttributeBitmap.CommonState.DEAL_SUCCEED) {
                        response.summarySuccess.add(fileIdStr)
                    } else if (summaryState == AttributeBitmap.CommonState.DEAL_FAILED) {
                        response.summaryFail.add(fileIdStr)
                    }
                    // 翻译状态
                    val translateState = attributeBitmap.decodeCommonState(attributeBitmap.translateState)
                    if (translateState == AttributeBitmap.CommonState.DEAL_SUCCEED) {
                        response.translateSuccess.add(fileIdStr)
                    } else if (translateState == AttributeBitmap.CommonState.DEAL_FAILED) {
                        response.translateFail.add(fileIdStr)
                    }
                }
            }
            callback.onSuccess(response)
        }
    }

    fun getTransferResult(fileId: Long, callback: IRecordCallBack<String>) {
        // Builds a transcription handler synchronously for this one request and delegates the
        // lookup and callback to it.
        createTranscriptionTaskHandler(fileId).getTransferResult(fileId, callback)
    }

    fun getTransferSummaryResult(fileId: Long, callback: IRecordCallBack<String>) {
        // Same pattern as getTransferResult, but reads the summary through a summary handler.
        createSummaryTaskHandler(fileId).getSummaryResult(fileId, callback)
    }


}
