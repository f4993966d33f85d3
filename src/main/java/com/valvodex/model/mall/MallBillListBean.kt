/*
 * Holds one page of MallBillBean items with the page index, page size and overall totals.
 */
package com.valvodex.model.mall

import java.io.Serializable
import java.util.ArrayList

class MallBillListBean(
        var content: ArrayList<MallBillBean>,
        var currPage: Int,
        var pageSize: Int,
        var totalElements: Int,
        var totalPage: Int
) : Serializable
