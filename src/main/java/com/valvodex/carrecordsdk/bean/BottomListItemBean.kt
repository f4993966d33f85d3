/*
 * A serializable list row with a text, a selection flag and an integer type.
 */
package com.valvodex.carrecordsdk.bean

import java.io.Serializable

data class BottomListItemBean(
    var content: String = "",
    var isSelected: Boolean,
    var type:Int
) : Serializable
