/*
 * Serializable name-value pair for a product attribute, where either field may be null.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class ProductAttr(
    val name: String?,
    val value: String?
):Serializable{
}
