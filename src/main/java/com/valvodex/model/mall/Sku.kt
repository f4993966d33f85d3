/*
 * Holds one SKU record as an immutable value whose fields are all nullable, so absent data stays
 * null. Its attribute name/value pairs are SkuAttrValue objects, and its labels are Label objects.
 */
package com.valvodex.model.mall

/**
 * Every property is nullable with no default, so a caller must pass all 29 arguments.
 * discountPrice is a String, while the other prices are Double.
 */
data class Sku(
    val albumMobilePics: String?,
    val albumPics: String?,
    val atmosphereMobilePic: String?,
    val atmospherePic: String?,
    val detailDesc: String?,
    val detailMobileDesc: String?,
    val detailSubTitle: String?,
    val detailTitle: String?,
    val discountPrice: String?,
    val favoriteState: Int?,
    val groupPrice: Double?,
    val id: Long?,
    val labels: List<Label>?,
    val lockStock: Int?,
    val lowStock: Int?,
    val mobilePic: String?,
    val name: String?,
    val originalPrice: Double?,
    val pic: String?,
    val price: Double?,
    val productCategoryId: Long?,
    val productId: Long?,
    val sale: Int?,
    val sharePrice: Double?,
    val skuAttrValues: List<SkuAttrValue>?,
    val staffPrice: Double?,
    val state: Int?,
    val stock: Int?,
    val subTitle: String?

)
