/*
 * A ConstraintLayout that, when enabled, takes touches away from its children everywhere except
 * inside one rectangle given in its own coordinates. setIntArr stores the rectangle and
 * setIntercept toggles the behavior, and both are read on every onInterceptTouchEvent.
 */
package com.base.module_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.logger.Logger

class InterceptLayout : ConstraintLayout {
    private var intercept: Boolean = false
    private var interceptArea: IntArray? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (intercept) {

            val x = ev?.x?.toInt() ?: 0
            val y = ev?.y?.toInt() ?: 0
            Logger.d("touch view location is $x $y")
            // The array order is left, right, top, bottom, with inclusive bounds, and a null or
            // shorter array means every touch is intercepted. For example, with {0,200,0,100} a
            // touch at (150,50) reaches the children, while one at (250,50) is intercepted.
            if (interceptArea != null && interceptArea!!.size >= 4) {
                if (x >= interceptArea!![0]
                    && x <= interceptArea!![1]
                    && y >= interceptArea!![2]
                    && y <= interceptArea!![3]
                ) {
                    return super.onInterceptTouchEvent(ev)
                }
            }
            // Returning true sends the rest of the gesture to this layout instead of the child.
            return true
        } else {
            return super.onInterceptTouchEvent(ev)
        }
    }

    fun setIntArr(intArray: IntArray) {
        interceptArea = intArray
    }

    fun setIntercept(isIntercept: Boolean) {
        intercept = isIntercept
    }
}
