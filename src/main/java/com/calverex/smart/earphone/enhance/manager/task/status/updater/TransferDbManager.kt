/*
 * Reads and writes transfer-related fields of recorded files through one shared record database
 * manager. Each non-suspend setter launches a coroutine on the shared IO scope and returns at
 * once, usually by calling its suspend ...Sync counterpart. Every write path catches exceptions
 * and only logs them, so callers never see a failure. Summary, transfer and translate states go
 * through TaskStatusDef.map2CommonState and are stored in the extended attribute bitmap, while
 * ASR, transcription and cloud status are written as given. Two launched writes may run
 * concurrently on Dispatchers.IO, so callers that need ordering should call the Sync variants in
 * sequence.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.updater

import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.constant.AiVoiceLogTag
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferDbManager {
    /**
     * 传输文件记录数据库
     */
    internal val dbManger = RecordDbManger.getInstance(MicroContext.getApplication())
    private  val TAG: String = AiVoiceLogTag.build("AIBUDS_RECORD_","TransferDbManager")
    /**
     * Created on first use and never cancelled in this class, so launched writes keep running
     * after the caller has moved on.
     */
    val scope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * 通过主键获取文件信息
     */
    suspend fun getFileById(fileId: Long): RecordFile? {
        // Runs on the caller's dispatcher, unlike getFileIdByKey, which switches to IO itself.
        return dbManger.getFileById(fileId)
    }

    suspend fun getFileIdByKey(key: String): Long {
        return withContext(Dispatchers.IO) {
            // The key is first tried as a storage key, where -1 means no match, and then as a
            // record id. If both lookups miss, the result stays -1.
            var fileId = dbManger.getFileIdByKey(key)
            if (fileId == -1L) {
                fileId = dbManger.getFileIdByRecordId(key)
            }
            fileId
        }
    }

    /**
     * 通过类型和主键获取 key
     */
    fun getKey(transferType: Int, fileId: Long): String {
        // Type 0 selects the storage key and any other value selects the record id. Runs
        // synchronously on the calling thread; if the lookup yields null, the result is the text
        // "null".
        if (transferType == 0) {
            return dbManger.getStorageKey(fileId).toString()
        } else {
            return dbManger.getRecordId(fileId).toString()
        }
    }

    /**
     * 保存key到数据库
     */
    fun saveKey(key: String, fileId: Long) {
        // Fire-and-forget: the caller cannot tell whether the key was saved, because errors only
        // reach the log.
        scope.launch {
            try {
                dbManger.saveKey(key, fileId)
            } catch (e: Exception) {
                L.e(TAG, "Error: ${e.message}")
            }
        }
    }

    /**
     * 保存ASR识别状态
     */
    fun setAsrState(fileId: Long, asrState: Int) {
        scope.launch {
            try {
                dbManger.updateAsrState(fileId, asrState)
                L.i(TAG, "setAsrState:$asrState")
            } catch (e: Exception) {
                L.e(TAG, "setAsrState failed, fileId=$fileId: ${e.message}", e)
            }
        }
    }

    /**
     * 保存转写状态
     */
    fun setCloudTranscription(fileId: Long, cloudTranscription: Int) {
        scope.launch {
            try {
                dbManger.setCloudTranscription(fileId, cloudTranscription)
                L.i(TAG, "setTranscription:$cloudTranscription")
            } catch (e: Exception) {
                L.e(TAG, "setCloudTranscription failed, fileId=$fileId: ${e.message}", e)
            }
        }
    }

    /**
     * 设置云端传输状态
     */
    fun setStatus(fileId: Long, status: Int) {
        // Writes the status value directly, unlike setTransferSync, which maps its value through
        // map2CommonState into the bitmap.
        scope.launch {
            setStatusSync(fileId, status)
        }
    }

    suspend fun setStatusSync(fileId: Long, status: Int) {
        try {
            dbManger.setStatus(fileId, status)
            L.i(TAG, "setTransfer:$status")
        } catch (e: Exception) {
            L.e(TAG, "setStatusSync failed, fileId=$fileId: ${e.message}", e)
        }
    }

    /**
     * 保存摘要状态
     */
    fun setSummary(fileId: Long, summary: Int) {
        scope.launch {
            setSummarySync(fileId, summary)
        }
    }

    /**
     * 保存摘要结果
     */
    fun setSummaryResult(fileId: Long, text: String) {
        scope.launch {
            setSummaryResultSync(fileId, text)
        }
    }

    suspend fun setSummaryResultSync(fileId: Long, text: String) {
        try {
            // Success or failure of saving the summary text is reported only through this
            // callback, and both outcomes are just logged.
            val callback = object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "Error: $error")
                }

                override fun onSuccess() {
                    L.i(TAG, "saveSummaryResult success fileId: $fileId")
                }
            }
            dbManger.saveSummaryResult(fileId, text, callback)
        } catch (e: Exception) {
            L.e(TAG, "setSummaryResultSync failed, fileId=$fileId: ${e.message}", e)
        }
    }

    suspend fun setSummarySync(fileId: Long, summary: Int) {
        try {
            // The lambda mutates the file's attribute bitmap, and the raw summary code is stored
            // as its mapped common-state value.
            dbManger.updateExtAttribute(fileId) {
                it.summaryState = TaskStatusDef.map2CommonState(summary).value
            }
            L.i(TAG, "setSummary:$summary")
        } catch (e: Exception) {
            L.e(TAG, "setSummarySync failed, fileId=$fileId: ${e.message}", e)
        }
    }

    /**
     * Has no launching counterpart here, so callers must run it from their own coroutine.
     */
    suspend fun setTransferSync(fileId: Long, transfer: Int) {
        try {
            dbManger.updateExtAttribute(fileId) {
                it.transferState = TaskStatusDef.map2CommonState(transfer).value
            }
            L.i(TAG, "setTransfer:$transfer")
        } catch (e: Exception) {
            L.e(TAG, "setTransferSync failed, fileId=$fileId: ${e.message}", e)
        }
    }

    /**
     * 保存AI翻译状态
     */
    fun setTranslateState(fileId: Long, status: Int) {
        scope.launch {
            setTranslateStateSync(fileId, status)
        }
    }

    suspend fun setTranslateStateSync(fileId: Long, status: Int) {
        try {
            dbManger.updateExtAttribute(fileId) {
                it.translateState = TaskStatusDef.map2CommonState(status).value
            }
            L.i(TAG, "setTranslateState:$status")
        } catch (e: Exception) {
            L.e(TAG, "setTranslateStateSync failed, fileId=$fileId: ${e.message}", e)
        }
    }

    /**
     * 更新文件信息
     * @param bitmapBlock 更新扩展属性
     * @param recordBlock 更新主表信息
     */
    fun updateExtAttributeAndFields(fileId:Long,
        bitmapBlock: (AttributeBitmap) -> Unit = {},
        recordBlock: (RecordFile) -> Unit = {}
    ){
        scope.launch {
            updateExtAttributeAndFieldsSync(fileId, bitmapBlock, recordBlock)
        }
    }

    /**
     * Both blocks default to no-ops, so a caller can change only the bitmap or only the main
     * record fields in one call.
     */
    suspend fun updateExtAttributeAndFieldsSync(
        fileId: Long,
        bitmapBlock: (AttributeBitmap) -> Unit = {},
        recordBlock: (RecordFile) -> Unit = {}
    ) {
        try {
            dbManger.updateExtAttributeAndFields(fileId, bitmapBlock, recordBlock)
        } catch (e: Exception) {
            L.e(TAG, "updateExtAttributeAndFieldsSync failed, fileId=$fileId: ${e.message}", e)
        }
    }

}
