/*
 * Sets the file status of the given record to 3 through the repository.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository

private suspend fun AiRecordBaseVmSingle.markUploadFailed(recordId: Long) {
    RecordRepository.updateFileStatus(recordId, 3)
}
