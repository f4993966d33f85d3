/*
 * Serializable record holding a name, an integer type, a JsonData payload and an app version of
 * any type.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallSmartProducts(
    val appVersion: Any,
    val jsonData: JsonData,
    val name: String,
    val type: Int
) : Serializable {
}
