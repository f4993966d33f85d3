/*
 * Switch button whose touch handling is replaced: a press on a clickable button runs the callback
 * from setOnCheck, and the base class's touch handling never runs.
 */
package com.ralbenia.intelligent.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.base.baseus.widget.button.SwitchButton

class ValvoDexSwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchButton(context, attrs) {

    private var onCheck: (() -> Unit)? = null

    // Only notifies the callback on press; the event itself is never consumed
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isClickable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onCheck?.invoke()
                }
            }
        }
        // Because false is returned for ACTION_DOWN, later events of that gesture are not
        // delivered here.
        return false
    }

    fun setOnCheck(onChecks: () -> Unit) {
        onCheck = onChecks
    }
}
