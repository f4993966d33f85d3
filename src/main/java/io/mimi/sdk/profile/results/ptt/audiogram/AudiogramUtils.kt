/*
 * Helpers for the audiogram views: resolving theme font attributes into Typeface objects, and two
 * small measurements used when drawing text. Each font lookup tries a font resource first, then a
 * family name given as a string, and otherwise settles on Typeface.DEFAULT.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

/**
 * The result has one entry per attr, in the same order, and is never null. The styled array is
 * recycled before returning.
 */
internal fun Context.resolveTypefaces(vararg attrs: Int): Array<Typeface> {
    val typedArray = obtainStyledAttributes(attrs)
    val value = TypedValue()
    val result = Array(attrs.size) { index ->
        (if (typedArray.getValue(index, value)) {
            getFontFromValue(this, value) ?: getTypefaceFromString(value)
        } else {
            null
        } ?: Typeface.DEFAULT)
    }
    typedArray.recycle()
    return result
}

/**
 * A missing resource yields null, so the caller moves on to the string lookup.
 */
private fun getFontFromValue(context: Context, value: TypedValue): Typeface? {
    return if (value.resourceId != 0) {
        try {
            ResourcesCompat.getFont(context, value.resourceId)
        } catch (ignored: Resources.NotFoundException) {
            null
        }
    } else {
        null
    }
}

private fun getTypefaceFromString(value: TypedValue): Typeface? {
    return if (value.type == TypedValue.TYPE_STRING && value.string.isNotEmpty()) {
        Typeface.create(value.string.toString(), Typeface.NORMAL)
    } else {
        null
    }
}

/**
 * FontMetrics.top is negative above the baseline, so negating it gives a positive height.
 */
internal val Paint.FontMetrics.heightFromBaseline: Float get() = -top

/**
 * Adds 2 to the measured width; for example, a width of 40 becomes 42f.
 */
internal val Rect.textWidth: Float get() = width() + 2f
