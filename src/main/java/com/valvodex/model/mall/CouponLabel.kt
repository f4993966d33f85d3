/*
 * Groups four nullable, mutable strings; unlike Label, this class is not Serializable.
 */
package com.valvodex.model.mall

data class CouponLabel(
    var bgColor: String?,
    var config: String?,
    var icon: String?,
    var name: String?
)
