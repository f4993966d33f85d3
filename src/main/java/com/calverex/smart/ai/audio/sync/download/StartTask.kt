/*
 * Prepares a batch download before any file transfer begins. Records without an id are dropped.
 * The network, decryption keys and download URLs are then checked in that order, and the first
 * failure marks every id as failed and stops. On success, the manager's taskMap is filled and
 * listeners receive the per-task sizes. The high- and low-priority run loops are started unless
 * they are already active.
 */
package com.calverex.smart.ai.audio.sync.download

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.api.bean.CommErrorException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartTask(
    private val recordFiles: ArrayList<RecordFile>,
    private val highPriority: Boolean
) {
    suspend fun CoroutineScope.run() {
        if (recordFiles.isEmpty()) {
            L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "start recordFiles is empty")
            return
        }
        // For example, ids ["a", null, ""] become ["a"]. Only these ids are used for keys, URLs
        // and error reports, but the full recordFiles list is still passed to fillItemMap.
        val recordIds = recordFiles.map { it.recordId ?: "" }.filter { it.isNotEmpty() }
        if (recordIds.isEmpty()) {
            L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "start recordIds is empty")
            return
        }
        if (!ThingNetworkUtils.isConnected()) {
            L.w("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "start: network unavailable, abort download")
            val networkError = AudioSyncGlobalErrorCode.NETWORK_ERROR
            AudioDownloadManager.batchModifyErrorAndNotify(recordIds, networkError.code, networkError.msg)
            return
        }

        // Keys are requested for all ids in one call. A null or empty reply fails the whole batch;
        // a reply that covers only some ids is not checked here.
        val encryptKeyList = EncryptManager.getEncryptKey(recordIds.toMutableList())
        if (encryptKeyList.isNullOrEmpty()) {
            L.e("AIBUDS_CLOUD_SYNC_AudioDownloadManager", "encryptKey is null,records:${JSON.toJSONString(recordIds)}")
            val encryptKeyError = AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR
            AudioDownloadManager.batchModifyErrorAndNotify(recordIds, encryptKeyError.code, encryptKeyError.msg)
            return
        }
        // If two entries share a recordId, associateBy keeps the later one.
        val encryptKeyMap = encryptKeyList.associateBy {
            it.recordId
        }
        val result = AudioDownloadManager.getAudioFileDownloadUrl(recordIds)
        val ex = result.exceptionOrNull()
        // Only a CommErrorException is handled here. Any other failure makes getOrNull return
        // null, which falls into the empty-list branch below.
        if (ex is CommErrorException) {
            // A non-numeric server code falls back to COMM_SERVER_ERROR, while the server's
            // message is kept.
            val commErrorCode = ex.errorCode.toIntOrNull() ?: AudioSyncErrorCode.COMM_SERVER_ERROR.code
            L.e(
                "AIBUDS_CLOUD_SYNC_AudioDownloadManager",
                "start: getAudioFileDownloadUrl failed: code=${ex.errorCode}, msg=${ex.errorMsg}"
            )
            AudioDownloadManager.batchModifyErrorAndNotify(recordIds, commErrorCode, ex.errorMsg)
            return
        }
        val audioFileList = result.getOrNull()
        if (audioFileList.isNullOrEmpty()) {
            L.e(
                "AIBUDS_CLOUD_SYNC_AudioDownloadManager",
                "start: audioFileList is null or empty, recordIds=$recordIds"
            )
            val errorCode = AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR
            AudioDownloadManager.batchModifyErrorAndNotify(recordIds, errorCode.code, errorCode.msg)
            return
        }

        // An empty taskMap before filling means this batch opens a new session, so
        // StartBatchNotify is broadcast only then; a batch added while tasks are running does not
        // repeat it.
        if (AudioDownloadManager.taskMap.isEmpty()) {
            AudioDownloadManager.batchNotify(StartBatchNotify)
        }
        AudioDownloadManager.fillItemMap(recordIds, recordFiles, audioFileList, encryptKeyMap, highPriority)
        // Sizes cover every entry in taskMap, including tasks from earlier batches still running.
        // A task without fileInfo reports -1.
        val taskSizeMap = AudioDownloadManager.taskMap.mapValues {
            it.value.fileInfo?.cloudFileSize ?: -1L
        }
        AudioDownloadManager.batchNotify { listener ->
            listener.onDownloadTaskSizeMapReady(
                HashMap(taskSizeMap)
            )
        }
        // The lock here is the CoroutineScope receiver of run. Inside it, finishedLocked is reset,
        // and each loop is launched on the manager's scope only when its job is null or inactive,
        // so a running loop is left in place.
        synchronized(this) {
            AudioDownloadManager.finishedLocked = false
            if (AudioDownloadManager.runLoopJobHigh?.isActive != true) {
                AudioDownloadManager.runLoopJobHigh = AudioDownloadManager.scope.launch {
                    AudioDownloadManager.runLoopHigh()
                }
            }
            if (AudioDownloadManager.runLoopJobLow?.isActive != true) {
                AudioDownloadManager.runLoopJobLow = AudioDownloadManager.scope.launch {
                    AudioDownloadManager.runLoopLow()
                }
            }
        }
    }
}
