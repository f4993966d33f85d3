package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Told when the user switches to another home.
 */
interface OnRelationChangeListener {
    fun onRelationShift(homeId: Long?, homeName: String?)
}
