/*
 * Creates a database record from a captured audio file's path and name with the given transcript
 * type, and returns the new record's id, or 0 when the repository returns null.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository
import com.ralbenia.intelligent.view.activity.headphones.ai.base.AiRecordAudioManager

internal suspend fun AiRecordBaseVmSingle.addRecordForFile(
    fileInfo: AiRecordAudioManager.FileInfo,
    transcriptType: String,
): Long {
    return RecordRepository.addRecord(
        filePath = fileInfo.filePath,
        fileName = fileInfo.fileName,
        transcriptType = transcriptType,
    ) ?: 0L
}
