/*
 * Serializable page of TuningRecord entries plus paging counts, none of them checked against the
 * size of content.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class AiTuningRecordPageData(
    val content: List<TuningRecord>,
    val currPage: Int,
    val pageSize: Int,
    val totalElements: Int,
    val totalPage: Int) : Serializable
