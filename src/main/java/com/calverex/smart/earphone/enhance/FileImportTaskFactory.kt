/*
 * Builds audio file import tasks. Both overloads pass a file path and the receiver to an
 * FFmpeg-based task and return it as an IFileImportTask.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.impl.file_task.FFmpegFileImportTask
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.api.IFileImportTask

object FileImportTaskFactory {
    @Volatile
    var useDebugInput: Boolean = false

    /**
     * Only the entity's filePath is used, so its other fields never affect the task.
     */
    fun create(file: InjectedAudioFile, executorReceiver: IAudioFileImporterReceiver): IFileImportTask {
        return FFmpegFileImportTask(file.filePath, executorReceiver)
    }

    fun create(filePath: String, executorReceiver: IAudioFileImporterReceiver): IFileImportTask {
        return FFmpegFileImportTask(filePath, executorReceiver)
    }
}
