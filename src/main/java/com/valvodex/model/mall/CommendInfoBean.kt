package com.valvodex.model.mall

import java.io.Serializable

/**
 * One comment on a bought product, with the merchant's reply and the follow-up comment, if any.
 */
data class CommendInfoBean(
    val createTimestamp: Long?,
    val content: String?,
    val picList: List<String>?,
    val productId: Long?,
    val productImg: String?,
    val productName: String?,
    val rating: Int?,
    val reply: String?,
    val appendComment: AppendComment?
) : Serializable {

    /**
     * The follow-up comment on the same product.
     */
    data class AppendComment(
        val createTimestamp: Long?,
        val content: String?,
        val picList: List<String>?,
        val reply: String?
    ) : Serializable
}
