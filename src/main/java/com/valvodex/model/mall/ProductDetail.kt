/*
 * Carries one product's detail fields in a serializable data class whose properties are all
 * read-only and nullable, so every reader must handle null for each field.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * As a data class, equals and hashCode compare every listed field, including the nested lists and
 * map; skuList reuses the SKU type nested in ProductDetailBean.
 */
data class ProductDetail(
    val albumMobilePics: String?,
    val albumPics: String?,
    val attrSalesMap: Map<String, List<String>>?,
    val commentCount: Int?,
    val commentStar: Double?,
    val detailDesc: String?,
    val detailMobileDesc: String?,
    val extra: String?,
    val id: String?,
    val keywords: String?,
    val mobilePic: String?,
    val name: String?,
    val note: String?,
    val originalPrice: Double?,
    val pic: String?,
    val price: Double?,
    val productAttrs: List<ProductAttr>?,
    val productCategoryId: Long?,
    val productCategoryName: String?,
    val productSn: String?,
    val sale: Int?,
    val skuList: List<ProductDetailBean.SkuListDTO>?,
    val subTitle: String?,
    val unit: String?
) : Serializable
