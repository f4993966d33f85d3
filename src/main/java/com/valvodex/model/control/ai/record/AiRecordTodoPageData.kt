package com.valvodex.model.control.ai.record

/**
 * Every field is nullable, so callers must handle absent rows, counts or cursor.
 */
data class AiRecordTodoPageData(
    val rows: List<AiRecordTodoRow>?,
    val current: Long?,
    val total: Long?,
    val nextCursor: Long?,
)
