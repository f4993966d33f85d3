package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context

/**
 * Converts between dp and px with the screen density, rounded to the nearest pixel or dp.
 */
object DPUtils {
    private fun density(context: Context?): Float =
        (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int = (dpValue * density(context) + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Int): Int = dip2px(context, dpValue.toFloat())

    @JvmStatic
    fun px2dip(context: Context?, pxValue: Float): Int = (pxValue / density(context) + 0.5f).toInt()

    @JvmStatic
    fun px2dip(context: Context?, pxValue: Int): Int = px2dip(context, pxValue.toFloat())
}
