package com.calverex.smart.activator.home.entrance.bean

/**
 * Whether the sticky bar at the top of the pairing home is shown in full or collapsed.
 */
enum class StickyBarState {
    Expanded,
    Collapsed
}
