// Stand-in for the FloatingX library's holder of a floating view's content: finds its child views.
package com.calverex.smart.floatx.view

import android.view.View
import android.widget.TextView

class FxViewHolder(val itemView: View) {

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewOrNull(id: Int): T? = itemView.findViewById<View>(id) as? T

    fun setText(id: Int, text: CharSequence?) {
        getViewOrNull<TextView>(id)?.text = text
    }
}
