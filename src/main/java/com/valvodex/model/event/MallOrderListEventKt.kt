/*
 * Order list page codes; values 1, 2, 4 and 8 each set one bit.
 */
@file:JvmName("MallOrderListEventKt")

package com.valvodex.model.event

const val PAGE_ORDER_ALL = 1

const val PAGE_ORDER_PENDING_PAY = 2//待付款

const val PAGE_ORDER_DELIVERED = 4//待发货

const val PAGE_ORDER_RECEIVED = 8//已完成
