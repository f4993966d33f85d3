package com.zenlanex.smart.gzlminiapp.core.bean

import java.io.Serializable

/**
 * An item of the more-menu board: its key, icon, text (an i18n key), the text resolved for
 * showing, and whether it shows.
 */
class CustomBoardItem : Serializable {
    var key: String? = null
    var iconPath: String? = null
    var text: String? = null
    var textValue: String? = null

    @get:JvmName("isShow")
    var show: Boolean = true

    /** A menu item the mini app declared (true) or one of the container's own items (false). */
    @get:JvmName("isCustom")
    var custom: Boolean = true
}
