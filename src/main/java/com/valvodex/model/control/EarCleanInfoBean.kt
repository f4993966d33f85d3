/*
 * Serializable container pairing a nullable list of content entries with a language string.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EarCleanInfoBean(var contentList: List<EarCleanContentBean>?, var lang: String?):Serializable
