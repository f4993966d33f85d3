/*
 * Wraps one page of detail entries together with its paging counts.
 */
package com.valvodex.model.control.ai

/**
 * content defaults to null, not an empty list.
 */
data class AiTranslationRecordDetailPage(
    var currPage:Int = 0,
    var pageSize:Int = 0,
    var totalElements:Int = 0,
    var totalPage:Int = 0,
    var content:MutableList<AiTranslationRecordDetailData>? = null
)
