package com.valvodex.model.control.ai.record

/**
 * Only id is required; every other field stays null unless set.
 */
data class UpdateTodoItemRequest(
    val id: String,
    val status: String? = null,
    val taskName: String? = null,
    val completionTime: Long? = null,
    val todo: String? = null
)
