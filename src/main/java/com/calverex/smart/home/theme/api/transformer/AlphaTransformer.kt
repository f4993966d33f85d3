package com.calverex.smart.home.theme.api.transformer

import android.graphics.drawable.Drawable
import com.calverex.smart.home.theme.api.DrawableTransformer
import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.ThemeDataHolder
import kotlin.math.roundToInt

/**
 * Handles alpha (transparency) transformation of drawables in home theme
 *
 * This transformer manages alpha values for:
 * - Tab-specific alpha overrides
 * - Theme alpha settings
 *
 * @property dataHolder ThemeDataHolder containing tab and theme information
 */
class AlphaTransformer(private val dataHolder: ThemeDataHolder) : DrawableTransformer {

    override fun transform(
        theme: HomeTheme?,
        style: Int,
        dark: Boolean,
        data: Drawable?
    ): Drawable? {
        // With no current tab, the empty string is used as the tab key.
        val tab = dataHolder.currentTab ?: ""
        val tabAlpha = dataHolder.getTabAlpha(tab)

        // Get alpha value based on style and tab
        val alpha = when (style) {
            // Style 3 ignores tab overrides; with no theme alpha it stays fully opaque.
            3 -> dataHolder.homeTheme?.alpha ?: 1f
            else -> tabAlpha ?: dataHolder.homeTheme?.alpha ?: 1f
        }

        // Mutated so setting alpha does not change other drawables sharing its state.
        val mutableData = data?.mutate()

        when (style) {
            // Alpha 0.5 gives 127.5, which rounds to 128.
            2 -> {
                // Always apply alpha for this style, regardless of dark mode
                mutableData?.alpha = (255 * alpha).roundToInt()
            }

            3 -> {
                if (dark) {
                    mutableData?.alpha = 255
                } else {
                    // Apply alpha only in non-dark mode
                    mutableData?.alpha = (255 * alpha).roundToInt()
                }
            }

            else -> {
                // Default to full opacity
                mutableData?.alpha = 255
            }
        }

        return mutableData
    }
}
