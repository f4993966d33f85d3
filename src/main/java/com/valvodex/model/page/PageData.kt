package com.valvodex.model.page

import java.io.Serializable

/**
 * 分页结构体
 */
data class PageData<T>(
    val currPage: Int,
    val pageSize: Int,
    val totalElements: Int,
    val listSize: Int,
    val totalPage: Int,
    val items: MutableList<T>,
    val pageDataConfig: PageDataConfig,
) : Serializable
