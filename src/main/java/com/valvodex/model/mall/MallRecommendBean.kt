/*
 * A named recommendation group whose item list may be null, so readers must check it.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallRecommendBean(
    val jsonData: List<MallRecommendSubBean>?,
    val name: String
):Serializable
