/*
 * Guide priorities: GuideMaskLayer sorts by order() ascending, so ENERGY (0) shows first and
 * IOT_PREVIEW (4) last.
 */
package com.calverex.smart.homepage.mask

enum class Priority(val order: Int) : OrderGetter {

    IOT_PREVIEW(4) { override fun order(): Int = order },

    ADD_DEVICE_OR_SCENE(3) { override fun order(): Int = order },

    IPC(2) { override fun order(): Int = order },

    SECURITY(1) { override fun order(): Int = order },

    ENERGY(0) { override fun order(): Int = order },
}
