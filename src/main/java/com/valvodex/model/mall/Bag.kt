/*
 * Serializable bag id paired with coupon ids; the list can still change after construction.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class Bag(val bagId: Long, val couponIds: MutableList<Long>) : Serializable
