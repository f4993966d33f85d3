/*
 * Sets the record's file status to 1 and saves the file id from the upload token response with it.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository
import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse

private suspend fun AiRecordBaseVmSingle.markUploadStarted(recordId: Long, stsResponse: GetStsUploadTokenResponse) {
    RecordRepository.updateFileStatus(recordId, 1, stsResponse.fileId, null)
}
