package com.valvodex.model.my

/**
 * One row of the "my" and mall-help lists. img is a drawable/mipmap id, funcType picks the action on
 * click; the remaining fields ride along for rows that carry a tag.
 */
data class MyUiBean @JvmOverloads constructor(
    val img: Int,
    val name: String?,
    val showTag: Boolean = false,
    val tagType: Int = -1,
    val funcType: Int = -1,
    val tagImg: Int = 0
)
