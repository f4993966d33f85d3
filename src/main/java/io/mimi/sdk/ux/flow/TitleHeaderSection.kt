/*
 * Header section that shows a title in its inflated layout and can hide the whole title block.
 */
package io.mimi.sdk.ux.flow

import android.view.View
import android.widget.TextView
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.flow.view.HeaderSection

class TitleHeaderSection(view: View) : HeaderSection(view) {

    override val layoutId get() = R.layout.mimi_view_header_title

    override fun setHeaderVisible(isShown: Boolean) {
        val layout = view.findViewById<View>(R.id.headerTitleLayout)
        // GONE rather than INVISIBLE, so a hidden header takes up no space.
        if (isShown) {
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
        }
    }

    override fun setTitle(title: String) {
        val textView = view.findViewById<TextView>(R.id.titleTextView)
        textView.text = title
    }
}
