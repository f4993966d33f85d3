package com.calverex.smart.activator.home.entrance.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical parent whose first child is a top view that can be shown or folded away; the
 * listener is told when the top view's visibility changes.
 */
class HikScrollParentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnViewStatusListener {
        fun onVisiableChanged(isVisiable: Boolean)

        fun onScrollStatusChanged(isScrolling: Boolean)
    }

    private var listener: OnViewStatusListener? = null

    init {
        orientation = VERTICAL
    }

    fun setOnViewStatusListener(listener: OnViewStatusListener) {
        this.listener = listener
    }

    fun setTopViewVisable(visible: Boolean) {
        getChildAt(0)?.visibility = if (visible) View.VISIBLE else View.GONE
        listener?.onVisiableChanged(visible)
    }
}
