/*
 * Holds one page of member points records with its current page, page size and totals.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallPointDto(
    var content: List<MemberPointsRecordDto>,
    var currPage: Int,
    var pageSize: Int,
    var totalElements: Int,
    var totalPage: Int
):Serializable
