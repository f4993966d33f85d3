/*
 * Resolves colors and resource ids from theme attributes, converts between pixels and dp using the
 * system display density, and lets a bottom sheet dialog open at full height. The JvmName groups
 * these top-level functions under UiUtilsKt for Java callers.
 */
@file:JvmName("UiUtilsKt")

package io.mimi.sdk.ux.util

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.util.TypedValue
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Falls back to magenta when the attribute has no color.
 */
fun Context.colorForAttribute(attr: Int) =
        valForAttr(attr) { ta, index -> ta.getColor(index, Color.MAGENTA) } as Int

fun getColorForAttribute(context: Context, attr: Int) = context.colorForAttribute(attr)

/**
 * Divides by the density and truncates, so 300 px at density 2.0 gives 150.
 */
fun Int.dp() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.px() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Context.getScreenWidthDp(): Int {
    val dm = resources.displayMetrics
    return (dm.widthPixels / dm.density).toInt()
}

fun BottomSheetDialog.makeContentFullyDisplayed() {
    setOnShowListener {
        val parentLayout = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        parentLayout?.also {
            val behaviour = BottomSheetBehavior.from(it)
            val height = it.height
            // A peek height equal to the sheet's measured height shows all of its content at once.
            behaviour.peekHeight = height
            it.requestLayout()
        }
    }
}

fun Context.resourceIdForAttribute(attr: Int) =
        valForAttr(attr) { ta, index -> ta.getResourceId(index, 0) } as Int

private fun <T> Context.valForAttr(attr: Int, block: (TypedArray, Int) -> T): T {
    val tv = TypedValue()
    val ta = obtainStyledAttributes(tv.data, intArrayOf(attr))
    // The block reads index 0, the single requested attribute; the array is recycled afterwards.
    val result = block.invoke(ta, 0)
    ta.recycle()
    return result
}
