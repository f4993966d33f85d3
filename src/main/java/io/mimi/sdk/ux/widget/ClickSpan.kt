/*
 * Colors the span's text with a fixed color and runs the optional callback, if any, when the span
 * is clicked.
 */
package io.mimi.sdk.ux.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

private class ClickSpan(
    private val color: Int,
    private val callback: (() -> Unit)?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        callback?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
    }
}
