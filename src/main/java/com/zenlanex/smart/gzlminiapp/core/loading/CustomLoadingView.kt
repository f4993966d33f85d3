package com.zenlanex.smart.gzlminiapp.core.loading

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.io.FileInputStream

/**
 * The page's own loading picture (from its package), shown while the page loads: an image, or a
 * lottie animation, at the top or in the middle, at a size given as a share of the width or in dp.
 */
class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var assetsPath: String? = null
    private var position: String? = null
    private var type: String? = null

    fun assets(path: String?) {
        assetsPath = path
    }

    fun position(position: String?) {
        this.position = position
    }

    fun type(type: String?) {
        this.type = type
    }

    /** Shows the picture; false when it can't be read, so the caller shows the default progress. */
    fun show(size: String?): Boolean {
        val file = assetsPath?.let { File(it) }?.takeIf { it.isFile } ?: return false
        removeAllViews()
        val width = resolveWidth(size)
        val gravity = if (position == "top") Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.CENTER
        val view: View = if (type == "lottie") {
            LottieAnimationView(context).apply {
                runCatching { setAnimation(FileInputStream(file), file.absolutePath) }.onFailure { return false }
                repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
                playAnimation()
            }
        } else {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return false
            ImageView(context).apply {
                setImageBitmap(bitmap)
                adjustViewBounds = true
            }
        }
        addView(view, LayoutParams(width, LayoutParams.WRAP_CONTENT, gravity))
        visibility = View.VISIBLE
        return true
    }

    fun hidden() {
        (getChildAt(0) as? LottieAnimationView)?.cancelAnimation()
        removeAllViews()
        visibility = View.GONE
    }

    private fun resolveWidth(size: String?): Int {
        val screen = resources.displayMetrics.widthPixels
        if (size.isNullOrEmpty()) return LayoutParams.MATCH_PARENT
        return if (size.endsWith("%")) {
            (screen * (size.dropLast(1).toFloatOrNull() ?: 100f) / 100f).toInt()
        } else {
            ((size.toFloatOrNull() ?: return LayoutParams.MATCH_PARENT) * resources.displayMetrics.density).toInt()
        }
    }
}
