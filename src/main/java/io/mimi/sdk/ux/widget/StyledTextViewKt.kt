/*
 * Defines the markup StyledTextView parses: each entry pairs marker characters with a factory that
 * builds the span for a marked range.
 */
@file:JvmName("StyledTextViewKt")

package io.mimi.sdk.ux.widget

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

internal val styleMarker = '*' to '*'

internal val boldSpan = StyleSpan(Typeface.BOLD)

/**
 * Insertion order matters, because spanMakers and the indices buildStyledText records both follow
 * it. Without a click handler a link gets a plain colour span; with one, it gets a ClickableSpan
 * in that colour with no underline.
 */
internal val stylingSpecs = linkedMapOf(
    styleMarker to { _: Int, _: (() -> Unit)? -> CharacterStyle.wrap(boldSpan) },
    '[' to ']' to { colorDefault: Int, linkOnClick: (() -> Unit)? ->
        when (linkOnClick) {
            null -> ForegroundColorSpan(colorDefault)
            else -> object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = colorDefault
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) = linkOnClick()
            }
        }
    }
)

internal val spanMakers = stylingSpecs.values.toTypedArray()
