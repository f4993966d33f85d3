/*
 * Fetches a record's stored entity by id from RecordRepository; the result may be null.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.db.RecordRepository
import com.base.module_common.db.entity.RecordEntity

internal suspend fun loadRecord(recordId: Long): RecordEntity? = RecordRepository.getRecord(recordId)
