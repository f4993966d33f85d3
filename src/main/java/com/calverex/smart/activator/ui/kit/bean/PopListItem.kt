package com.calverex.smart.activator.ui.kit.bean

/**
 * One row of a pop list: a title alone, a title with an arrow (an entry that leads elsewhere), or
 * a name with a secondary text (such as the band) and a tip icon.
 */
data class PopListItem(
    val id: String,
    val type: Int,
    val title: String,
    val secondary: String? = null,
    val showTip: Boolean = false,
) {
    companion object {
        const val TYPE_TITLE_ONLY = 0
        const val TYPE_TITLE_ARROW = 1
        const val TYPE_PRIMARY_SECONDARY = 2
    }
}
