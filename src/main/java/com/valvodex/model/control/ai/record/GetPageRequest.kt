/*
 * Cursor paging parameters defaulting to 20 items in descending order; cursor has no default.
 */
package com.valvodex.model.control.ai.record

data class GetPageRequest(
    val pagingMode: String = "cursor",
    val cursor: Long?,
    val limit: Long = 20L,
    val sort: String = "desc"
)
