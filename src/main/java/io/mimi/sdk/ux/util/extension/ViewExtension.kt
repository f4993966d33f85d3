/*
 * Small view helpers: converting dp to pixels, walking and recursively enabling a view tree,
 * dimming disabled views, toggling visibility, and loading an image through Glide that is
 * center-cropped with 8 dp rounded corners.
 */
package io.mimi.sdk.ux.util.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Scales by densityDpi relative to 160 and truncates, e.g. 8 dp at 420 dpi gives 8 * 2.625 = 21
 * px.
 */
internal fun Context.dpToPx(dp: Int) = (dp * (resources.displayMetrics.densityDpi / 160F)).toInt()

internal fun ViewGroup.forEachChild(action: (View) -> Unit) {
    (0 until childCount).map { getChildAt(it) }.forEach(action)
}

internal fun ImageView.loadRoundedImage(url: String?, placeholder: Int) {
    Glide.with(context).load(url)
        .apply(
            RequestOptions().centerCrop().placeholder(placeholder).transform(RoundedCorners(context.dpToPx(8)))
        )
        .into(this)
}

internal fun View.updateAlphaByEnabled() {
    alpha = if (isEnabled) 1f else 0.3f
}

internal fun View.setEnabledRecursively(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        forEachChild { it.setEnabledRecursively(enabled) }
    }
}

internal fun View.visible() {
    visibility = View.VISIBLE
}

internal fun View.invisible() {
    visibility = View.INVISIBLE
}
