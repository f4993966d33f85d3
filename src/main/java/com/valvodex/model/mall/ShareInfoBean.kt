/*
 * Immutable pair of share image and URL strings, Serializable for Java object serialization.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class ShareInfoBean(
    val shareImg:String,
    val shareUrl:String
): Serializable
