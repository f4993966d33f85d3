/*
 * Carries a coupon's integer amount and num, plus nullable expired and title strings.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class CouponItemDTO(var amount: Int, var num: Int, var expired: String?, var title: String?) : Serializable {
}
