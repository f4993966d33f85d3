/*
 * Models a titled group of ListenItem entries as Gson reads it from JSON.
 */
package com.galnevex.businesssdk.network.bean.listen

import com.google.gson.annotations.SerializedName

/**
 * count is read from JSON, not computed from listens.
 */
data class ListenGroup(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("biz_type") val bizType: String? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("listens") val listens: List<ListenItem>? = null
)
