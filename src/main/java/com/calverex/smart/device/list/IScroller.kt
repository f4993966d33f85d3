package com.calverex.smart.device.list

/**
 * Scrolls the device list.
 */
interface IScroller {
    /** @param smooth true to animate the scroll */
    fun scroll2Top(smooth: Boolean)
}
