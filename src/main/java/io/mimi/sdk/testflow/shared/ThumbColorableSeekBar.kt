/*
 * A SeekBar whose thumb tint is a ColorStateList with an enabled and a disabled entry. The colours
 * come from the mimi_thumbEnabledColor and mimi_thumbDisabledColor XML attributes at construction,
 * or from theme attributes through applyVolumeThumbColors, which swaps the enabled colour for the
 * error colour when the volume is invalid. Construction also installs the SDK progress drawable,
 * and the setProgressDrawable override re-applies the current progress after any drawable change.
 */
package io.mimi.sdk.testflow.shared

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import io.mimi.sdk.testflow.R
import io.mimi.sdk.ux.util.colorForAttribute

class ThumbColorableSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {

    init {
        // Without attributes, as when the bar is created in code, the thumb keeps its default
        // tint.
        attrs?.let { setThumbAttributeColors(it) }
        progressDrawable = ResourcesCompat.getDrawable(
            resources, R.drawable.mimi_seekbar_progress_drawable, context.theme
        )
    }

    private fun setThumbAttributeColors(attrs: AttributeSet) {
        val thumbEnabledColorAttr = R.styleable.MimiThumbColorableSeekBar_mimi_thumbEnabledColor
        val thumbDisabledColorAttr = R.styleable.MimiThumbColorableSeekBar_mimi_thumbDisabledColor
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MimiThumbColorableSeekBar)
        val enabledThumbColor = typedArray.getColor(thumbEnabledColorAttr, 0)
        val disabledThumbColor = typedArray.getColor(thumbDisabledColorAttr, 0)
        typedArray.recycle()
        val thumbStates: MutableList<IntArray> = mutableListOf()
        val thumbColors = mutableListOf<Int>()
        // getColor returns the 0 default when the attribute is absent, so 0 counts as unset and
        // that state is left out; a colour that really is 0 is treated the same way.
        if (enabledThumbColor != 0) {
            thumbStates += intArrayOf(android.R.attr.state_enabled)
            thumbColors.add(enabledThumbColor)
        }
        if (disabledThumbColor != 0) {
            thumbStates += intArrayOf(-android.R.attr.state_enabled)
            thumbColors.add(disabledThumbColor)
        }
        // With neither colour set, the existing thumb tint is kept rather than replaced by an
        // empty list.
        if (thumbStates.isNotEmpty()) {
            thumbTintList = ColorStateList(thumbStates.toTypedArray(), thumbColors.toIntArray())
        }
    }

    internal fun applyVolumeThumbColors(isVolumeValid: Boolean) {
        val enabledThumbColor = context.colorForAttribute(io.mimi.sdk.ux.R.attr.mimiSecondaryTintColorNormal)
        val disabledThumbColor = context.colorForAttribute(io.mimi.sdk.ux.R.attr.mimiSecondaryTintColorNormal)
        val obnoxiousThumbColor = context.colorForAttribute(io.mimi.sdk.ux.R.attr.mimiErrorColor)
        val thumbStates: MutableList<IntArray> = mutableListOf()
        val thumbColors = mutableListOf<Int>()
        if (enabledThumbColor != 0) {
            thumbStates += intArrayOf(android.R.attr.state_enabled)
            // Only the enabled state shows an invalid volume; a disabled thumb always gets the
            // normal colour.
            thumbColors.add(if (isVolumeValid) enabledThumbColor else obnoxiousThumbColor)
        }
        if (disabledThumbColor != 0) {
            thumbStates += intArrayOf(-android.R.attr.state_enabled)
            thumbColors.add(disabledThumbColor)
        }
        if (thumbStates.isNotEmpty()) {
            thumbTintList = ColorStateList(thumbStates.toTypedArray(), thumbColors.toIntArray())
        }
    }

    /**
     * Moves the bar to the given volume step.
     */
    internal fun setVolumeProgress(volume: Int) {
        progress = volume
    }

    override fun setProgressDrawable(d: Drawable?) {
        super.setProgressDrawable(d)
        // Stepping the progress away and back makes ProgressBar treat the value as changed, since
        // it ignores a set to its current value, so the new drawable is brought to the current
        // level.
        val currentProgress = progress
        progress = currentProgress - 1
        progress = currentProgress
    }
}
