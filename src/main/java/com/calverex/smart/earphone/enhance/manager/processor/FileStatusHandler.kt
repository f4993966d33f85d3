/*
 * Reacts to status updates for one imported audio file, using the file and record id captured when
 * the handler is built. Importing updates are only logged. Success and Failed pass the file to
 * FileImportProcessor.handleFileComplete, and other statuses are ignored.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.TaskStatus
import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo

/**
 * 导入状态处理（上下文包装）
 */
internal class FileStatusHandler(
    private val file: InjectedAudioFile,
    private val recordId: String
) : suspend (TaskStatusInfo) -> Unit {
    override suspend fun invoke(taskStatusInfo: TaskStatusInfo) { val status = taskStatusInfo.status
        when (status) {
            TaskStatus.Importing -> {
                L.d("AIBUDS_RECORD_FileImportProcessor", "File importing: key=${file.key}")
            }

            TaskStatus.Success -> {
                // On success, the record id and file path passed on come from the status info; the
                // constructor's recordId appears only in this log line.
                L.d("AIBUDS_RECORD_FileImportProcessor", "File import success: key=${file.key}, recordId=$recordId, duration=${taskStatusInfo.duration}")
                FileImportProcessor.handleFileComplete(file, true, recordId = taskStatusInfo.recordId, importFilePath = taskStatusInfo.fileName, duration = taskStatusInfo.duration, amplitudeString = taskStatusInfo.amplitudeString)
            }
            TaskStatus.Failed -> {
                L.w("AIBUDS_RECORD_FileImportProcessor", "File import failed: key=${file.key}, error=${taskStatusInfo.error}, errorCode=${taskStatusInfo.errorCode}")
                // On failure, the error text and error code are passed positionally, and the text
                // becomes "Unknown error" when it is null.
                FileImportProcessor.handleFileComplete(file, false, taskStatusInfo.error ?: "Unknown error", taskStatusInfo.errorCode)
            }

            else -> { }
        }
    }
}
