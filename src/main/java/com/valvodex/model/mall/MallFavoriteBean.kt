/*
 * Holds one immutable product record: descriptions, image fields, three prices, stock counts,
 * sales, state, labels and SKU attribute values.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * Java serialization of this class succeeds only if LabelsBean and SkuAttrValuesBean are also
 * Serializable.
 */
data class MallFavoriteBean(
    val albumMobilePics: String,
    val albumPics: String,
    val detailDesc: String,
    val detailMobileDesc: String,
    val detailSubTitle: String,
    val detailTitle: String,
    val discountPrice: Double,
    val id: Long,
    val labels: ArrayList<LabelsBean>,
    val lockStock: Int,
    val lowStock: Int,
    val mobilePic: String,
    val name: String,
    val originalPrice: Double,
    val pic: String,
    val price: Double,
    val productCategoryId: Long,
    val productId: Long,
    val sale: Int,
    val skuAttrValues: ArrayList<SkuAttrValuesBean>,
    val state: Int,
    val stock: Int
):Serializable
