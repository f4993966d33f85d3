package com.zenlanex.smart.gzlminiapp.core.constants

/** Where a mini app is shown: its own page, a tab page, a tab inside a host page, or not a mini app. */
enum class MiniAppType {
    NORMAL_MINIAPP,
    TAB_MINIAPP,
    TAB_MINIAPP_FRAGMENT,
    NOT_MINIAPP,
}
