/*
 * Runs one upload inside a producer coroutine and keeps that coroutine alive until
 * TransferUploadCallback sends the result and closes the channel.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process a single upload task.
 */
internal suspend fun ProducerScope<Boolean>.processUploadTask(taskData: TransferManager.UploadTaskData) {
    // Update task state
    val taskInfo = TransferManager.taskInfos[taskData.fileId]
        ?: TransferManager.UploadTaskInfo(TransferManager.UploadTaskState.UPLOADING)
    // A fresh start time and completion flag let TransferUploadProgressListener time this attempt
    // and report completion once. The listener ignores progress while the flag is null or already
    // true.
    taskInfo.uploadStartTime = System.currentTimeMillis()
    taskInfo.uploadCompleted = AtomicBoolean(false)
    TransferManager.taskInfos[taskData.fileId] = taskInfo

    val progressListener = TransferManager.createUploadProgressListener(taskData.fileId)
    val callback = TransferUploadCallback(taskData, this)

    taskData.uploadTask.upload(
        taskData.param,
        taskData.fileName,
        taskData.fileExtension,
        taskData.bizType,
        taskData.path,
        callback,
        taskData.getConfigCallBack,
        progressListener
    )

    awaitClose()
}
