package com.valvodex.model.control.ai.record

/**
 * Only id is non-null; status alone can be changed after construction.
 */
data class AiRecordTodoRow(
    val id: String,
    val createTimestamp: Long?,
    val updateTimestamp: Long?,
    val fileId: String?,
    val fileName: String?,
    val taskName: String?,
    val owner: String?,
    val completionTime: Long?,
    val todo: String?,
    var status: String?
)
