/*
 * Holds one page of content items with its page position, size and totals.
 */
package com.valvodex.model.control

data class CMCreateRecordBean(
    var content: List<CMContentBean>,
    var currPage: Int,
    var pageSize: Int,
    var totalElements: Int,
    var totalPage: Int
)
