package com.calverex.smart.homepage.simple

/**
 * Told when the current home changes to another one.
 */
fun interface OnFamilyChange {
    fun onFamilyChange(familyId: Long)
}
