/*
 * Wraps one page of PageData content with the current page, page size and totals.
 */
package com.valvodex.model.control

data class ChargingStationStatictisHistoryBean(
    var content: List<PageData>,
    var currPage: Int,
    var pageSize: Int,
    var totalElements: Int,
    var totalPage: Int
)
