/*
 * A switch button whose touches never toggle it. Each ACTION_DOWN only calls the listener from
 * setOnCheck, at most once per 600 ms, and returning true consumes every event so the base class
 * never handles it. The checked state changes only through setOpen.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.button.SwitchButton

class DisTouchAbleSwitchButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    SwitchButton(context, attributeSet) {

    private var lastClickTime = 0L
    private var onCheckListener: (() -> Unit)? = null

    private var open = false

    /**
     * Skips the update when the value matches the last one passed in, even if isChecked was
     * changed elsewhere.
     */
    fun setOpen(isOpen: Boolean) {
        if (open == isOpen) {
            return
        }
        open = isOpen
        isChecked = isOpen
    }

    private fun checkClick() {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - lastClickTime > 600) {
            lastClickTime = curClickTime
            onCheckListener?.invoke()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            this.safeCall {
                checkClick()
            }
        }
        return true
    }

    fun setOnCheck(onCheck: () -> Unit) {
        onCheckListener = onCheck
    }
}
