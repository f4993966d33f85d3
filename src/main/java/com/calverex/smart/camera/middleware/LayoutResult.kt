/*
 * Carries one view's computed size, its layout params, an overlay flag and a z-index.
 */
package com.calverex.smart.camera.middleware

import android.util.Size
import android.widget.RelativeLayout

data class LayoutResult(
    val size: Size,
    val layoutParams: RelativeLayout.LayoutParams,
    val isOverlay: Boolean,
    val zIndex: Float
)
