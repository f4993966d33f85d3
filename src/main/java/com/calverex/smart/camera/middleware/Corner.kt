package com.calverex.smart.camera.middleware

/** The corner of the content view that the floating windows snap to. */
enum class Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
