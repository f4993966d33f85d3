package com.zenlanex.smart.gzlminiapp.core.bean

/** How a mini app shows on a large screen: kept in a phone-sized frame, or over the whole screen. */
enum class LargeScreenDisplayMode(val value: String) {
    CONTAINED("contained"),
    FULLSCREEN("fullscreen")
}
