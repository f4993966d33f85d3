// Stand-in for the theme SDK's ThingThemeUtil: size conversions, handed on to the app's DensityUtil.
package com.calverex.smart

import android.content.Context
import com.base.baseus.utils.DensityUtil

object ThingThemeUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = DensityUtil.dp2px(context, dp)
}
