/*
 * Holds one product's ids, text, picture and prices; discountPrice is typed Any, so readers must
 * check its runtime type.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class SmartProductDataX(
    val discountPrice: Any,
    val id: Int,
    val name: String,
    val originalPrice: Double,
    val pic: String,
    val price: Double,
    val productCategoryId: Int,
    val skuId: Int,
    val subTitle: String
) : Serializable
