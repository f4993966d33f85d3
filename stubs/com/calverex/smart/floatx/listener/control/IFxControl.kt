// Stand-in for the FloatingX library's control of one installed floating view.
package com.calverex.smart.floatx.listener.control

import android.view.View
import com.calverex.smart.floatx.view.FxViewHolder

interface IFxControl {
    fun show()

    fun hide()

    /** Removes the view and uninstalls it. */
    fun cancel()

    fun isShow(): Boolean

    /** Replaces the content by the given layout. */
    fun updateView(layoutId: Int)

    fun setClickListener(listener: View.OnClickListener)

    fun updateViewContent(provider: FxViewHolder.() -> Unit)
}
