/*
 * Wraps one page of MallAfterMarketBean items with page number, page size and total counts.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallAfterMarketListBean(
    val content: List<MallAfterMarketBean>, val currPage: Int, val pageSize: Int,
    val totalElements: Int, val totalPage: Int
) : Serializable {
}
