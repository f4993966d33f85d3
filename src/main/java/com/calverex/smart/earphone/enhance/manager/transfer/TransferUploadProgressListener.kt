/*
 * Forwards upload progress for one file to TransferManager.transferListener and stores the latest
 * percent on the file's task info. Progress is dropped if the file has no task info or no
 * completion flag, or if the flag is already set. On the first done callback, it reports the
 * upload size and duration to the cloud sync manager and clears the task info.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.enums.UploadStatus
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener

/**
 * Upload progress listener for transfer operations.
 * Handles progress updates and completion events.
 */
class TransferUploadProgressListener(
    private val fileId: Long
) : UploadProgressListener {

    override fun onProgress(
        bytesWritten: Long,
        contentLength: Long,
        percent: Int,
        done: Boolean
    ) {
        val taskInfo = TransferManager.taskInfos[fileId]
            ?: return
        val uploadCompleted = taskInfo.uploadCompleted ?: return
        if (uploadCompleted.get()) return

        TransferManager.apply {
            L.d(TAG, "onProgress upload $fileId $percent")
        }
        taskInfo.currentProgress = percent

        if (done) {
            // compareAndSet lets only one caller run the completion report, even if done arrives
            // twice at the same time. For example, a start time of 1000 and a current time of 4500
            // give a duration of 3500 ms.
            if (uploadCompleted.compareAndSet(false, true)) {
                val uploadDuration =
                    System.currentTimeMillis() - (taskInfo.uploadStartTime ?: 0L)
                (serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager)?.onOfflineFileUpload(
                    contentLength,
                    uploadDuration
                )

                TransferManager.clearUploadTaskInfo(fileId)
            }

            TransferManager.transferListener?.onRecordTransferFileUploadEvent(
                fileId.toString(),
                percent,
                UploadStatus.COMPLETED.code
            )
        } else {
            TransferManager.transferListener?.onRecordTransferFileUploadEvent(
                fileId.toString(),
                percent,
                UploadStatus.UPLOADING.code
            )
        }
    }
}
