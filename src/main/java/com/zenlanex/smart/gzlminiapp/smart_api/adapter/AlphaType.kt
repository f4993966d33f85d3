package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Foreground levels of the theme, from the strongest (N1) to the weakest (N7).
 */
enum class AlphaType {
    N1, N2, N3, N4, N5, N6, N7
}
