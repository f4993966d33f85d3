package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.TAG
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.UploadTaskState
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.onCommonTransferError
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.processUploadTask
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.taskInfos
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.uploadQueue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Continuously consume upload tasks from uploadQueue and process with concurrency limit.
 *
 * Uses Flow.flatMapMerge for upload processing:
 * - concurrency=1 means single task processing
 * - flatMapMerge with concurrency controls how many inner flows run simultaneously
 *
 * onStart: updates task state to UPLOADING when processing begins.
 * onCompletion: removes completed task from taskInfos map.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun uploadConsumer() {
    // consumeAsFlow allows a single collection; this suspends until uploadQueue is closed or the
    // calling coroutine is cancelled.
    uploadQueue
        .consumeAsFlow()
        .flatMapMerge(concurrency = 1) { data ->
            processUploadTask(data)
                .onStart {
                    // A task with no taskInfos entry is still processed, just without a state
                    // change.
                    taskInfos[data.fileId]?.state = UploadTaskState.UPLOADING
                }
                .onCompletion {
                    // Always executes on complete/error/cancel
                    taskInfos.remove(data.fileId)
                }
                // A failed task reports to its own callback, as an upload error does, and the
                // consumer goes on to the next task.
                .catch { e -> onCommonTransferError(data.fileId, RecordErrorCode.UNKNOWN.codeStr(), e.message ?: "", data.callback) }
        }
        .catch { e -> L.e(TAG, "Upload flow error: ${e.message}") }
        .collect()
}
