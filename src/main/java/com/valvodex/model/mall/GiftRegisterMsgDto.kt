/*
 * Pairs non-null id, msg and title with a list of CouponItemDTO values, which are Serializable
 * too.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class GiftRegisterMsgDto(var couponItems: List<CouponItemDTO>, var id: Long, var msg: String, var title: String) : Serializable {
}
