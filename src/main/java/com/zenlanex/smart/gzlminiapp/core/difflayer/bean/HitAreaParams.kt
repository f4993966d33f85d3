package com.zenlanex.smart.gzlminiapp.core.difflayer.bean

/**
 * The "data" part of a create-view request: [id] names the native view and [type] picks which
 * kind of view is made (0 when the page gives none).
 */
class HitAreaParams {
    var id: String? = null
    var type: Int = 0

    override fun toString(): String = "HitAreaParams(id=$id, type=$type)"
}
