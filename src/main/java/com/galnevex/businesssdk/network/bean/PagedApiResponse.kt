package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 通用响应封装
 * @property data 响应数据
 * @property code 响应码
 * @property total 总数
 * @property msg 响应信息
 * @property dataSize 数据大小
 */
data class PagedApiResponse<T>(
    @SerializedName("data")
    val data: List<T>? = null,
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("total")
    val total: Int = 0
) {
    /**
     * Only code 0 counts as success; a successful page may still hold no data.
     */
    val isSuccess: Boolean
        get() = code == 0
    val hasData: Boolean
        get() = !data.isNullOrEmpty()
    /**
     * Null data gives 0, same as empty.
     */
    val dataSize: Int
        get() = data?.size ?: 0
}
