/*
 * Applies the SDK's theme to the platform NumberPicker. The init block stops the wheel from
 * wrapping, keeps focus off the picker's child views, and tints the selection divider from a theme
 * attribute. Every TextView the picker attaches as a child gets the highlighted compact body text
 * appearance. The companion holds the two theme attribute ids these steps resolve.
 */
package io.mimi.sdk.ux.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.UiUtils.applyTextAppearance
import io.mimi.sdk.ux.util.colorForAttribute

/**
 * Number picker that takes mimi styling into account.
 */
internal class StyledNumberPicker : NumberPicker {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        wrapSelectorWheel = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The divider is only reachable through a private field; the tint is skipped if that fails.
        try {
            // first throws NoSuchElementException when no field has this name, and a non-Drawable
            // value fails the cast. Both cases land in the empty catch, which leaves the default
            // divider in place.
            val field = NumberPicker::class.java.declaredFields.first { it.name == "mSelectionDivider" }
            field.isAccessible = true
            val divider = field.get(this) as Drawable
            divider.setTint(context.colorForAttribute(tertiaryTintColor))
            field.set(this, divider)
        } catch (e: Exception) {
        }
    }

    /**
     * The text appearance is applied as each child is attached, so the text views the picker
     * builds itself are styled without looking them up afterwards.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        (child as? TextView)?.applyTextAppearance(highlightedBodyAppearance)
        super.addView(child, index, params)
    }

    companion object {
        private val tertiaryTintColor = R.attr.mimiTertiaryTintColorNormal
        private val highlightedBodyAppearance = R.attr.mimiTextAppearanceCompactBodyHighlighted
    }
}
