package com.calverex.smart.uibizcomponents.external

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A zero-size placeholder for a business component. Once the component's real view is known it is
 * set as delegateView, and the placeholder puts that view in its own place in the parent; its
 * visibility then goes on to that view.
 */
open class ComponentStub @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var delegateView: View? = null
        set(value) {
            field = value
            val parent = parent as? ViewGroup ?: return
            if (value == null || value.parent != null) return
            val index = parent.indexOfChild(this)
            val params = layoutParams
            parent.removeViewInLayout(this)
            if (params != null) parent.addView(value, index, params) else parent.addView(value, index)
        }

    init {
        visibility = GONE
        setWillNotDraw(true)
    }

    /** The stub stands for its component: showing or hiding it shows or hides the component's view. */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        delegateView?.visibility = visibility
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }
}
