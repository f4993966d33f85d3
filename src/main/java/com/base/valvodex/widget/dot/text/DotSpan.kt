package com.base.valvodex.widget.dot.text

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Marks a range for dot decoration.
 */
class DotSpan : CharacterStyle() {
    /**
     * The paint is left unchanged; the dots come from DotHighlightTextView.
     */
    override fun updateDrawState(tp: TextPaint) = Unit
}
