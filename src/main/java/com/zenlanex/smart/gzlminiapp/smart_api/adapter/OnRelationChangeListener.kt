package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Told when the user switches to another home, or when the current home is removed.
 */
interface OnRelationChangeListener {
    fun onRelationShift(homeId: Long?, homeName: String?)

    fun onCurrentRelationRemoved(currentHomeId: Long?, currentHomeName: String?, isSharedDeviceRemoved: Boolean?)
}
