/*
 * Serializable icon entry with two image strings, a visibility flag and three optional fields that
 * default to null.
 */
package com.valvodex.model.control

import java.io.Serializable

data class MallHomeIconDto(
    val iconType: Long, val selectedIcon: String, val unSelectedIcon: String, val isShow: Boolean,
    val type:Int? = null,val appid:String? = null,val url:String? = null
) : Serializable
