/*
 * Holds selected and unselected icon strings, a visibility flag and a numeric icon type that can
 * be tested against 0 and 1.
 */
package com.base.baseus.widget.navigationbar

data class NavigateIconBean(
    val selectedIcon: String,
    val unSelectedIcon: String,
    val iconType: Long,
    val isShow: Boolean
) {
    fun isIconTypeZero(): Boolean {
        return iconType == 0L
    }

    fun isIconTypeOne(): Boolean {
        return iconType == 1L
    }
}
