/*
 * Groups a nullable list of product entries under a nullable label.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class SmartProductData(
    val `data`: List<SmartProductDataX>?,
    val label: String?
) : Serializable
