/*
 * Has the same four nullable strings as CouponLabel, but read-only and Serializable.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class Label(
    val bgColor: String?,
    val config: String?,
    val icon: String?,
    val name: String?
):Serializable
