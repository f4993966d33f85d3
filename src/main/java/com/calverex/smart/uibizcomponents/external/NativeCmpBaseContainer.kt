package com.calverex.smart.uibizcomponents.external

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The base view of a component's native implementation; one marked empty has nothing to show. */
abstract class NativeCmpBaseContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected var isEmpty = false

    fun setEmptyView(empty: Boolean) {
        isEmpty = empty
    }
}
