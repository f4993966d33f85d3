package com.valvodex.model.mall

import java.io.Serializable

/**
 * One choice of the order-status filter: its label and the order state it selects (0 all).
 */
data class OrderStatusBean(val name: String?, val status: Int) : Serializable
