/*
 * Holds one page of record file items; the list and all paging values may be null.
 */
package com.valvodex.model.control.ai.record

data class AiRecordFileListData(
    val rows: MutableList<AiRecordFileItem>?,
    val current: Long?,
    val total: Long?,
    val nextCursor: Long?
)
