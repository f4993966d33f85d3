/*
 * Aftermarket list page codes, each a distinct power of two, so each has its own bit.
 */
@file:JvmName("MallAftermarketListEventKt")

package com.valvodex.model.event

const val PAGE_AFTERMARKET_ALL = 1//售后列表-全部

const val PAGE_AFTERMARKET_AUDIT = 2//售后列表-审核中

const val PAGE_AFTERMARKET_RETURN = 4//售后列表-已退货

const val PAGE_AFTERMARKET_REFUND = 8//售后列表-已退款
