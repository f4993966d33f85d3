package com.zenlanex.smart.gzlminiapp.core.api.bean

/** A board menu item as a mini app sets it: key, icon path, text (an i18n key) and whether it shows. */
class GZLBoardItem {
    var key: String? = null
    var iconPath: String? = null
    var text: String? = null
    var isShow: Boolean = true
}
