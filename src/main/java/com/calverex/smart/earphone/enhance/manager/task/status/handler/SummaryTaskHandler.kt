/*
 * Handles the summary stage of a record file's task, storing a summary state of 2, 3 or 4 as the
 * base class calls onExecuting, onComplete, onFailure and onFileUploadEnd. On completion it
 * fetches the summary from the cloud through earphoneBusiness. It then saves the result's JSON and
 * any usable image URL, and reports to the callback. Most steps call updateBlock with fileId so
 * observers can refresh. An optional suspend callback given at construction runs after a
 * successful fetch, but only when the stored summary state reads 3.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.AudioSummaryGetResult
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * handling summary task
 */
class SummaryTaskHandler(
    fileId: Long,
    private val afterSummaryPersistedForTagSync: (suspend (String) -> Unit)? = null,
) : AbsTaskHandler(fileId) {

    /**
     * Returns a callback that ignores both the summary text and the error, and only asks observers
     * to refresh. onComplete uses it because no caller consumes the result there.
     */
    private fun summaryRefreshCallback(): IRecordCallBack<String> {
        return object : IRecordCallBack<String> {
            override fun onSuccess(text: String) {
                updateBlock?.invoke(fileId)
            }

            override fun onError(code: String?, error: String?) {
                updateBlock?.invoke(fileId)
            }
        }
    }

    /**
     * Does nothing when no tag-sync callback was supplied. Otherwise it re-reads the file from the
     * database, so a missing file also logs and skips.
     */
    private suspend fun syncTagsFromCloudIfSummaryDone(recordId: String) {
        val callback = afterSummaryPersistedForTagSync ?: return
        val file = transferDbManager.getFileById(fileId)
        // only sync tags once the summary state is "done" (3)
        if (file?.summaryStateByAttr != 3) {
            L.w(TAG, "skip tag sync fileId=$fileId")
            return
        }
        callback(recordId)
    }

    /**
     * 是否同时拉取云端标签（与总结详情同一轮请求，仅总结成功后生效）
     */
    fun getSummaryResult(fileId: Long, callback: IRecordCallBack<String>, alsoSyncTagsFromCloud: Boolean = false) {
        L.i(TAG, "getSummaryResult fileId:$fileId ")
        // Each call builds its own Main-dispatcher scope rather than using the handler's scope,
        // and only the database lookup moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            val file = withContext(Dispatchers.IO) {
                transferDbManager.dbManger.getFileById(fileId)
            }
            if (file == null) {
                L.e(TAG, "record not exist")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "record not exist")
                return@launch
            }
            val deviceId = file.deviceId
            val recordId = file.recordId
            L.d(TAG, "getSummaryResult,device:$deviceId,key:$recordId")
            // If either id is null, no request is made and the error callback is called.
            if (deviceId != null && recordId != null) {
                earphoneBusiness.getSummaryResult(deviceId, recordId, object : Business.ResultListener<AudioSummaryGetResult> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        bizResult: AudioSummaryGetResult?,
                        apiName: String?,
                    ) {
                        L.e(TAG, "getSummaryResult ${bizResponse?.errorMsg}")
                        // The summary state is set to 4 before onError receives the server's code
                        // and message, either of which may be null.
                        scope.launch {
                            transferDbManager.setSummary(fileId, 4)
                            callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                        }
                    }

                    override fun onSuccess(
                        response: BusinessResponse?,
                        result: AudioSummaryGetResult?,
                        apiName: String?,
                    ) {
                        scope.launch {
                            L.d(TAG, "getSummaryResult onSuccess ${response?.isSuccess} result:$result ---")
                            // The serialized result is written before state 3, so a reader that
                            // sees state 3 finds the result already stored.
                            val resultString = JSON.toJSONString(result)
                            transferDbManager.setSummaryResultSync(fileId, resultString)
                            transferDbManager.setSummarySync(fileId, 3)
                            result?.imageUrl?.let { imageUrl ->
                                // "IMAGE_GENERATING" means the image is not ready yet
                                val urlToSave = imageUrl.takeIf { url ->
                                    url.isNotBlank() && url != "IMAGE_GENERATING"
                                }
                                urlToSave?.let { url ->
                                    transferDbManager.dbManger.currentUidDao.updateSummaryImageUrl(fileId, url)
                                    transferDbManager.dbManger.updateExtAttributeAndFields(
                                        fileId,
                                        { },
                                        { },
                                    )
                                }
                            }
                            callback.onSuccess(resultString)
                            // Tag sync starts only after onSuccess has been delivered and only
                            // when the caller asked for it. It checks the state 3 written just
                            // above.
                            if (alsoSyncTagsFromCloud) {
                                syncTagsFromCloudIfSummaryDone(recordId)
                            }
                        }
                    }
                })
            } else {
                L.e(TAG, "record id missing")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "record id missing")
            }
        }
    }

    /**
     * The visit update runs in its own coroutine while the summary fetch starts at once without
     * waiting for it, so the two can interleave. Only a file whose transfer state is 2 gets visit
     * 2.
     */
    override fun onComplete() {
        scope.launch {
            val file = transferDbManager.getFileById(fileId) ?: return@launch
            if (file.transferStateByAttr == 2) {
                file.visit = 2
                transferDbManager.dbManger.updateRecordFile(file)
            }
        }
        getSummaryResult(fileId, summaryRefreshCallback(), true)
    }

    /**
     * Stores summary state 2 and refreshes observers, then deletes this file's stored summary
     * through RecordFileDeleteManager.
     */
    override fun onExecuting() {
        scope.launch {
            transferDbManager.setSummarySync(fileId, 2)
            updateBlock?.invoke(fileId)
            RecordFileDeleteManager.deleteSummary(fileId, transferDbManager.dbManger.currentUidDao)
        }
    }

    /**
     * Writes the same failure value 4 that the fetch error path writes, then refreshes observers.
     */
    override fun onFailure() {
        scope.launch {
            transferDbManager.setSummarySync(fileId, 4)
            updateBlock?.invoke(fileId)
        }
    }

    /**
     * Updates the file's status field to 2, not its summary state, before refreshing observers.
     */
    override fun onFileUploadEnd() {
        scope.launch {
            transferDbManager.setStatusSync(fileId, 2)
            updateBlock?.invoke(fileId)
        }
    }
}
