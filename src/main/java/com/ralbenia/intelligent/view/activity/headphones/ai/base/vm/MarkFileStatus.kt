/*
 * Sets the stored file status of the given record to code 3.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository

internal suspend fun markFileStatus(recordId: Long) {
    RecordRepository.updateFileStatus(recordId, 3)
}
