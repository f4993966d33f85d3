package com.calverex.smart.homepage.mask

/**
 * Gives the order in which a guide is shown; lower comes first.
 */
interface OrderGetter {
    fun order(): Int
}
