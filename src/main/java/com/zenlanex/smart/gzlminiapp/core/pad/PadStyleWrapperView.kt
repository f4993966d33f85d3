/*
 * Lays out content linearly but zeroes the top and bottom insets before normal fitting runs, so
 * only the left and right insets apply.
 */
package com.zenlanex.smart.gzlminiapp.core.pad

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout

class PadStyleWrapperView : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun fitSystemWindows(insets: Rect?): Boolean {
        insets?.top = 0
        insets?.bottom = 0
        return super.fitSystemWindows(insets)
    }
}
