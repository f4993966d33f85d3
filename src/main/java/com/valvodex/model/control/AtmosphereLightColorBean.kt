/*
 * Describes one selectable light colour option: drawable id, selection flag, colour string and
 * integer name.
 */
package com.valvodex.model.control

data class AtmosphereLightColorBean(
        var drawableId: Int,
        var isSelected: Boolean,
        var color: String = "",
        var colorName: Int = 0,
)
