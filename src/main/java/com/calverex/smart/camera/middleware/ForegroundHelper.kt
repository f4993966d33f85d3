package com.calverex.smart.camera.middleware

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.calverex.smart.camera.sdk.R

/**
 * Helper class to manage view foreground border highlight behavior for multi-camera interactions.
 * Provides consistent behavior for selected states.
 */
object ForegroundHelper {
    /**
     * Removes any foreground highlight from the given view
     */
    @JvmStatic
    fun clearForeground(view: View) {
        view.foreground = null
    }

    /**
     * Applies the selected border highlight to the given view
     */
    @JvmStatic
    fun applySelectedBorder(view: View) {
        // Stroke width and inset are raw pixels, not dp, so the border gets thinner as screen
        // density rises.
        val width = 2
        val insetPadding = 1

        val selectedColor = ContextCompat.getColor(view.context, R.color.selected_border_color)
        val background = ContextCompat.getColor(view.context, R.color.transparent)

        val border = GradientDrawable().apply {
            setColor(background)
            setStroke(width, selectedColor)
            cornerRadius = 0f
        }

        // The foreground draws over the view's content and children, so the border stays visible
        // above the video. Any previous foreground is replaced.
        view.foreground = InsetDrawable(
            border,
            insetPadding,
            insetPadding,
            insetPadding,
            insetPadding
        )
    }
}
