/*
 * Holds one mall good's prices, stock, sale count and display fields as a data class, so equals,
 * hashCode, copy and toString cover every constructor property.
 */
package com.valvodex.model.mall

/**
 * Every property is a var, so an instance can be changed after it is created.
 */
data class MallCouponGoodDto(
    var atmosphereEndTimestamp: Any,
    var atmosphereMobilePic: Any,
    var atmospherePic: Any,
    var atmosphereStartTimestamp: Any,
    var attrsMap: Map<String, String>?,
    var attrsStr: String,
    var discountPrice: Double,
    var id: Long?,
    var labels: List<CouponLabel>?,
    var lockStock: Int,
    var lowStock: Int,
    var mobilePic: String?,
    var name: String?,
    var originalPrice: Double,
    var pic: String?,
    var pointsPostage: Any,
    var pointsPrice: Any,
    var price: Double,
    var productId: Int,
    var sale: Int,
    var sort: Int,
    var stock: Int?,
    var subTitle: String
)
