/*
 * Holds one page of QA rows; all three fields default to null, and the counts are strings.
 */
package com.valvodex.model.control.ai.record

data class AiRecordSessionQaPageData(
    val rows: List<AiRecordSessionQaData>? = null,
    val current: String? = null,
    val total: String? = null
)
