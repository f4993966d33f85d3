/*
 * FrameLayout that passes each touch event reaching its own onTouchEvent to an optional listener
 * and then returns false. The event is not consumed, so views beneath it or the system can still
 * handle it.
 */
package com.calverex.smart.earphone.enhance.floatx

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class NonConsumingFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchReceivedListener: OnTouchReceivedListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 回调给监听者
        touchReceivedListener?.onTouchEventReceived(event)

        // 返回 false，表示不消费事件，让下层或系统继续处理
        return false
    }

    fun setOnTouchReceivedListener(listener: OnTouchReceivedListener?) {
        this.touchReceivedListener = listener
    }

    interface OnTouchReceivedListener {
        fun onTouchEventReceived(event: MotionEvent)
    }
}
