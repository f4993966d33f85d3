/*
 * Holds one page of translation records plus paging counters; content stays null until set.
 */
package com.valvodex.model.control.ai

data class AiTranslationRecordPage(
    var currPage: Int = 0,
    var pageSize: Int = 0,
    var totalElements: Int = 0,
    var totalPage: Int = 0,
    var content: List<AiTranslationRecordData>? = null,
)
