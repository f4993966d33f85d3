/*
 * Generic Gson envelope that wraps a payload of type T together with status and paging fields.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("code") val code: Int = 0,
    @SerializedName("ret") val ret: Int? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("total") val total: Int? = null
) {
    /**
     * Only code decides success; ret is ignored, so an absent code, which defaults to 0, reads as
     * success.
     */
    fun isSuccess(): Boolean = code == 0
}
