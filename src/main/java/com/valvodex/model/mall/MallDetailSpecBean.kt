package com.valvodex.model.mall

import java.io.Serializable

/**
 * One row of a product's specification table: the attribute name and its value.
 */
data class MallDetailSpecBean(val key: String?, val content: String?) : Serializable
