/*
 * Picks the star-rating image for a score in half-star steps. Each band includes its upper bound,
 * so 3.2 and 3.5 both give the 3.5 image while 3.51 gives the 4.0 image.
 */
package com.valvodex.mall.utils

import android.graphics.drawable.Drawable
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R

fun getStarDrawable(commentStar: Double): Drawable? {
    // Kept as the result when no band matches, which covers zero, negative scores and NaN.
    var drawable: Drawable? = ContextCompatUtils.getDrawable(R.mipmap.icon_star_00)
    if (commentStar > 0 && commentStar <= 0.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_05)
    } else if (commentStar > 0.5 && commentStar <= 1) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_10)
    } else if (commentStar > 1 && commentStar <= 1.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_15)
    } else if (commentStar > 1.5 && commentStar <= 2) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_20)
    } else if (commentStar > 2 && commentStar <= 2.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_25)
    } else if (commentStar > 2.5 && commentStar <= 3) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_30)
    } else if (commentStar > 3 && commentStar <= 3.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_35)
    } else if (commentStar > 3.5 && commentStar <= 4) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_40)
    } else if (commentStar > 4 && commentStar <= 4.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_45)
    } else if (commentStar > 4.5) {
        drawable = ContextCompatUtils.getDrawable(R.mipmap.icon_star_50)
    }
    return drawable
}
