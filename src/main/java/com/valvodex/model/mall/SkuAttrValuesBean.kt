/*
 * Immutable name and value pair that java.io serialization can write and read.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class SkuAttrValuesBean(val name: String, val value: String) : Serializable
