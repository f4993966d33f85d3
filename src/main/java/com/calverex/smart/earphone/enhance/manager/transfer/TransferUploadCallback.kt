/*
 * Bridges the upload result back to the producer started by processUploadTask. It does the
 * follow-up work, sends one Boolean and closes the channel, which ends that producer's awaitClose.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.manager.task.UploadCallback
import kotlinx.coroutines.channels.ProducerScope

/**
 * Upload callback for transfer operations.
 * Handles the result of upload and triggers transcription.
 */
class TransferUploadCallback(
    private val taskData: TransferManager.UploadTaskData,
    private val scope: ProducerScope<Boolean>
) : UploadCallback {

    override fun onSuccess(objectKey: String) {
        L.i(
            TransferManager.TAG,
            "commonTransfer: upload success, objectKey=$objectKey, start transcription"
        )
        // The object key is set on the param before startTranscription so the transcription
        // request carries it. It is also saved to the database for this file.
        taskData.param.objectKey = objectKey
        TransferManager.transferDbManager.saveKey(objectKey, taskData.fileId)

        // Start transcription
        TransferManager.startTranscription(taskData.param, taskData.callback)
        TransferManager.clearUploadTaskInfo(taskData.fileId)

        scope.trySend(true)
        scope.close()
    }

    override fun onError(code: String?, message: String?) {
        TransferManager.onCommonTransferError(taskData.fileId, code ?: "", message ?: "", taskData.callback)
        TransferManager.clearUploadTaskInfo(taskData.fileId)
        // trySend does not suspend inside this non-suspending callback. The close that follows
        // lets the producer finish.
        scope.trySend(false)
        scope.close()
    }
}
