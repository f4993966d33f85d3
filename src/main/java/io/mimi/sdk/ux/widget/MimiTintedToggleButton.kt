package io.mimi.sdk.ux.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.graphics.drawable.DrawableCompat
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute

/**
 * A simple sub-class of [androidx.appcompat.widget.AppCompatToggleButton] which is styled to apply
 * a Mimi tint to its foreground elements in the "on" state.
 */
class MimiTintedToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyleToggle,
    defStyleRes: Int = 0
) : AppCompatToggleButton(context, attrs, defStyleAttr) {
    init {
        val ta =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.MimiTintedToggleButton,
                defStyleAttr,
                defStyleRes
            )
        // 0 marks an unset attribute, so an explicit transparent colour (0) also falls back to the
        // theme colour.
        val onColorCompat = ta.getColor(
            R.styleable.MimiTintedToggleButton_mimi_colorOn,
            0
        )
        val offColorCompat = ta.getColor(
            R.styleable.MimiTintedToggleButton_mimi_colorOff,
            0
        )

        // Recycle only after both colours are read; the TypedArray must not be used afterwards.
        ta.recycle()

        // Fall back to the theme's mimi colours when no colour was given
        val onColor =
            if (onColorCompat == 0) context.colorForAttribute(R.attr.mimiForegroundColorNormal)
            else onColorCompat
        val offColor =
            if (offColorCompat == 0) context.colorForAttribute(R.attr.mimiTertiaryTintColorNormal)
            else offColorCompat

        // Create a ColorStateList
        val colors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(onColor, offColor)
        )

        // Apply colours to text (and therefore tint to icons)
        setTextColor(colors)

        // Manually tint any drawables already in place
        refreshTint()
    }

    /**
     * Tints follow textColors, so icons switch with the checked state; both absolute and relative
     * drawables are covered.
     */
    private fun refreshTint() {
        compoundDrawables.filterNotNull().forEach { DrawableCompat.setTintList(it, textColors) }
        compoundDrawablesRelative.filterNotNull().forEach { DrawableCompat.setTintList(it, textColors) }
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        // Call super first so compoundDrawables already holds the new drawables when they are
        // tinted.
        super.setCompoundDrawables(left, top, right, bottom)
        refreshTint()
    }

    override fun setCompoundDrawablesRelative(
        start: Drawable?,
        top: Drawable?,
        end: Drawable?,
        bottom: Drawable?
    ) {
        // Same order as setCompoundDrawables: store, then tint.
        super.setCompoundDrawablesRelative(start, top, end, bottom)
        refreshTint()
    }
}
