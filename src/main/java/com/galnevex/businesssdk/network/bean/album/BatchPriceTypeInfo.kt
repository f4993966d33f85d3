package com.galnevex.businesssdk.network.bean.album

import com.google.gson.annotations.SerializedName

/**
 * 批量查询专辑价格类型信息
 */
data class BatchPriceTypeInfo(
    @SerializedName("price_type")
    val priceType: Int = 0,

    @SerializedName("price")
    val price: String = "0",

    @SerializedName("discounted_price")
    val discountedPrice: String = "0",

    @SerializedName("price_unit")
    val priceUnit: String = "",

    @SerializedName("is_promote")
    val isPromote: Boolean = false,

    @SerializedName("isPromote")
    val isPromoteCompat: Boolean = false
)
