package com.zenlanex.smart.gzlminiapp.core.pad

import android.content.Context
import android.content.res.Configuration
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Tells whether mini apps run on a large screen (a pad, or a window at least as wide as one) and
 * how large the area they may use is.
 */
object GZLPadUtil {
    private const val PAD_MIN_WIDTH_DP = 600

    private fun configuration(): Configuration? =
        try { GZLWrapper.getApplication().resources.configuration } catch (e: Exception) { null }

    /** A device whose smallest screen side is at least 600dp. */
    @JvmStatic
    fun isPad(): Boolean = (configuration()?.smallestScreenWidthDp ?: 0) >= PAD_MIN_WIDTH_DP

    /** A pad, or a window (such as one side of a split screen) that is at least 600dp wide. */
    @JvmStatic
    fun isPadOrSplit(): Boolean = isPad() || (configuration()?.screenWidthDp ?: 0) >= PAD_MIN_WIDTH_DP

    /** Pages use the pad layout (windowed activities) only on a pad itself. */
    @JvmStatic
    fun showAsNormalPad(): Boolean = isPad()

    /** Width and height in pixels of the display area a page may fill. */
    @JvmStatic
    fun getSafeAreaSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
