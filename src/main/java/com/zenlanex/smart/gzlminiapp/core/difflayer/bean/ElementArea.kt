package com.zenlanex.smart.gzlminiapp.core.difflayer.bean

/**
 * A rectangle on the page, in the page's own units, as the page script reports it:
 * [left]/[top] are the corner, [width]/[height] the size.
 */
data class ElementArea(
    var left: Double = 0.0,
    var top: Double = 0.0,
    var width: Double = 0.0,
    var height: Double = 0.0,
)
