/*
 * Packages a file's upload inputs into an UploadTaskData and places it on
 * TransferManager.uploadQueue instead of uploading it directly.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.manager.task.UploadTask
import com.calverex.smart.sdk.api.IResultCallback

internal suspend fun uploadAndTranscribe(
    uploadTask: UploadTask,
    param: TranscribeParam,
    fileName: String?,
    fileExtension: String,
    path: String,
    fileId: Long,
    callback: IResultCallback
) {
    val uploadTaskData = TransferManager.UploadTaskData(
        uploadTask = uploadTask,
        param = param,
        fileName = fileName ?: "",
        fileExtension = fileExtension,
        bizType = TransferManager.BIZ_TYPE,
        path = path,
        fileId = fileId,
        callback = callback,
        getConfigCallBack = UploadTaskConfigLogger
    )
    // The WAITING entry is stored before the task is sent. That way, lookups in taskInfos,
    // including the one in processUploadTask, find an entry for this file id before its upload
    // begins.
    TransferManager.taskInfos[fileId] = TransferManager.UploadTaskInfo(
        TransferManager.UploadTaskState.WAITING
    )
    TransferManager.isRefreshingWaitingEVent(fileId)
    TransferManager.uploadQueue.send(uploadTaskData)
}
