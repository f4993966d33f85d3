/*
 * Handles transcription task status callbacks for one fileId by writing state codes to the local
 * record through transferDbManager, usually inside coroutines on the inherited scope, then calling
 * updateBlock, if set, with the fileId. Executing sets transfer state 1 and deletes transfer data;
 * upload end sets status 2; failure sets transfer state 3. Completion marks transcription done
 * with full ASR, fetches the result and pushes the record to the cloud sync service. Both
 * completion and a non-empty fetched result lead to ensureTranscriptionToCloud, which acts only
 * until the record's cloudTranscription flag is set.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.launch

class TranscriptionTaskHandler(fileId: Long) : AbsTranscriptionTaskHandler(fileId) {

    /**
     * The database update is launched and not awaited, so the cloud push and result fetch start
     * alongside it; both fetch outcomes call updateBlock, so listeners refresh even when fetching
     * fails.
     */
    override fun onComplete() {
        scope.launch {
            transferDbManager.updateExtAttributeAndFieldsSync(fileId, {
                it.transcriptionState = 2
                it.asrState = AttributeBitmap.AsrState.FULLY_ASR.value
                // Translation state is reset to the common state mapped from NO.
                it.translateState = TaskStatusDef.map2CommonState(TaskStatusDef.NO).value
            }, {})
        }
        ensureTranscriptionToCloud()

        getTransferResult(fileId, object : IRecordCallBack<String> {
            override fun onSuccess(text: String) {
                updateBlock?.invoke(fileId)
            }

            override fun onError(code: String?, error: String?) {
                updateBlock?.invoke(fileId)
            }
        })
    }

    /**
     * Only a non-null, non-empty result triggers another cloud push.
     */
    override fun onGetTransferResult(result: String?) {
        if (!result.isNullOrEmpty()) {
            ensureTranscriptionToCloud()
        }
    }

    /**
     * Inside one coroutine: set transfer state 1, notify, then delete transfer data using the
     * current user DAO.
     */
    override fun onExecuting() {
        scope.launch {
            transferDbManager.setTransferSync(fileId, 1)
            updateBlock?.invoke(fileId)
            RecordFileDeleteManager.deleteTransfer(
                fileId,
                transferDbManager.dbManger.currentUidDao
            )
        }
    }

    override fun onFileUploadEnd() {
        scope.launch {
            transferDbManager.setStatusSync(fileId, 2)
            updateBlock?.invoke(fileId)
        }
    }

    override fun onFailure() {
        scope.launch {
            transferDbManager.setTransferSync(fileId, 3)
            updateBlock?.invoke(fileId)
        }
    }

    private fun ensureTranscriptionToCloud() {
        scope.launch {

            // A missing file row ends the coroutine silently.
            val file = transferDbManager.getFileById(fileId) ?: return@launch
            // Skips records already flagged and records whose recordId starts with "demo"; a null
            // recordId counts as not demo.
            if (file.cloudTranscription != true && !file.recordId.orEmpty().startsWith("demo")) {
                file.cloudTranscription = true
                val attribute = AttributeBitmap(file.extAttribute)
                attribute.asrState = AttributeBitmap.AsrState.FULLY_ASR.value
                // The flag and ASR bit are set on the in-memory entity before it is handed to the
                // sync service; if no service is found, nothing is collected.
                file.extAttribute = attribute.value
                (MicroContext.findServiceByInterface<RecordDataSyncService>(RecordDataSyncService::class.java.name))?.buildAndSaveRecordDataByFileId(
                    file
                )?.collect { result ->
                    if (!result) {
                        // Only a false result is logged; success is silent.
                        L.e(TAG, "ensureTranscription to cloud failed, fileId=$fileId")
                    }
                }
            }
        }
    }
}
