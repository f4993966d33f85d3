/*
 * Wraps one page of MallCouponBean items with its paging counters, and is Serializable.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallCouponListBean(
    var content: ArrayList<MallCouponBean>,
    var currPage: Int,
    var pageSize: Int,
    var totalElements: Int,
    var totalPage: Int
) : Serializable
