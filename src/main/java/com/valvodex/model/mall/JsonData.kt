/*
 * Holds an integer command with a nullable SmartProductData list and a nullable label.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class JsonData(
    val command: Int,
    val data: List<SmartProductData>?,
    val label: String?
):Serializable
