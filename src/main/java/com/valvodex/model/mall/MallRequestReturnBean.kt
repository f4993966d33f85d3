/*
 * Immutable serializable SKU line for a return, with attributes, amount, quantity, and a name and
 * picture that may be null.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallRequestReturnBean(
    val attrs: List<RequestReturnAttr>,
    val realAmount: Double,
    val skuId: Long,
    val skuName: String?,
    val skuPic: String?,
    val skuQuantity: Int
) : Serializable
