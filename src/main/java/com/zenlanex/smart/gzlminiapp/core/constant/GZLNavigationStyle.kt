package com.zenlanex.smart.gzlminiapp.core.constant

/** How a page shows its navigation bar: the container's, the page's own, or the page's own with the capsule. */
enum class GZLNavigationStyle {
    DEFAULT,
    CUSTOM,
    MIXED
}
