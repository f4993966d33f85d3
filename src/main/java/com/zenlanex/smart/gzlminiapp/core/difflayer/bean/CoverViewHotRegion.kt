package com.zenlanex.smart.gzlminiapp.core.difflayer.bean

/**
 * The touch region of a cover view laid over a native view: [id] names the cover view, [data] is
 * its area, and [disabled] asks for the region to be dropped.
 */
class CoverViewHotRegion {
    var id: String? = null
    var disabled: Boolean = false
    var data: ElementArea = ElementArea()

    override fun toString(): String = "CoverViewHotRegion(id=$id, disabled=$disabled, data=$data)"
}
