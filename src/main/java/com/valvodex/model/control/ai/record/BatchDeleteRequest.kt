/*
 * Carries a mutable list of Long file ids for one batch deletion.
 */
package com.valvodex.model.control.ai.record

data class BatchDeleteRequest(
    val fileIds: MutableList<Long>
)
