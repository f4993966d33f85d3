/*
 * Holds one bottom-list entry with its text, selection flag and type code.
 */
package com.valvodex.model.popwindow

import java.io.Serializable

data class BottomListItemBean(
    var content: String = "",
    var isSelected: Boolean,
    var type: Int,
) : Serializable
