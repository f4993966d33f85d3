/*
 * Pairs a nullable attribute name with its nullable value, and is Serializable.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class SkuAttrValue(val name:String?,val value:String?):Serializable
