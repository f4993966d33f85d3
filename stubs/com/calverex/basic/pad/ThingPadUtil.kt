// Stand-in for the device SDK's tablet helper: a tablet is a screen at least 600dp wide on its short side.
package com.calverex.basic.pad

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

object ThingPadUtil {
    @JvmStatic
    val isPad: Boolean
        get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** A tablet held in landscape. */
    @JvmStatic
    fun isPadLandScapeMode(): Boolean =
        isPad && Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Width and height of a pop-up on a tablet: half the screen's width, as tall as its content. */
    @JvmStatic
    fun getPadPopupSizeSpec(context: Context): IntArray {
        val m = context.resources.displayMetrics
        return intArrayOf(m.widthPixels / 2, m.heightPixels)
    }

    /** Whether the device is a tablet. */
    @JvmStatic
    fun isPadDevice(): Boolean = isPad
}
