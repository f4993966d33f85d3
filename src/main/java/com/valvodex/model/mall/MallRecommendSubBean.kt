/*
 * One recommended product with list and discount prices, picture, category and SKU ids; spuId may
 * be omitted and then defaults to null.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallRecommendSubBean(
    val id: Long,
    val name: String,
    val discountPrice: Double,
    val pic: String,
    val price: Double,
    val productCategoryId: Long,
    val skuId: Long,
    val subTitle: String,
    val spuId: Long? = null
):Serializable
