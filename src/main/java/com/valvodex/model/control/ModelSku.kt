/*
 * Serializable, mutable record of one SKU with its picture, id, titles, tag and buy link.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ModelSku( var pic: String?, var skuId: Long, var subTitle: String?, var title: String?,var tag:String?,var buyUrl:String?): Serializable
