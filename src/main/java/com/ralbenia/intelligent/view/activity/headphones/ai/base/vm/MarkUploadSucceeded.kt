/*
 * Sets the given record's file status to 3 through the repository.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository

private suspend fun AiRecordBaseVmSingle.markUploadSucceeded(recordId: Long) {
    RecordRepository.updateFileStatus(recordId, 3)
}
