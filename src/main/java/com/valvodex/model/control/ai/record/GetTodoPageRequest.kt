/*
 * Describes a request for one page; status is the only field without a default, so every caller
 * must supply it.
 */
package com.valvodex.model.control.ai.record

data class GetTodoPageRequest(
    val cursor: Long = 0,
    val limit: Int = 10,
    val sort: String = "desc",
    val status: String,
    val pagingMode: String = "cursor",
    val sortName: String = "completionTime"
)
