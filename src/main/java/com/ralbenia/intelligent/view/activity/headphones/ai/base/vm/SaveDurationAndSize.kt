/*
 * Stores the current record's duration and file byte size; a missing file yields 0.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository
import java.io.File

internal suspend fun AiRecordBaseVmSingle.saveDurationAndSize() {
    RecordRepository.updateDurationAndSize(
        currentRecordId,
        recordDuration,
        File(recordPath).length()
    )
}
