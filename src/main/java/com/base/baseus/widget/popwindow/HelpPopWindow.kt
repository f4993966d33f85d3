/*
 * Popup whose only action is a button that dismisses it. Callers fill in the message through
 * setContent.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class HelpPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private fun onCreateContentView(): View {
        val v = createPopupById(R.layout.popwindow_help)
        titleText = v.findViewById(R.id.tv_title)
        contentText = v.findViewById(R.id.tv_content)
        sureButton = v.findViewById(R.id.btn_sure)
        setViewClickListener(this, sureButton)
        return v
    }

    /**
     * This works right after construction because init has already found contentText. A null
     * content clears the text.
     */
    fun setContent(content: String?) {
        contentText?.text = content
    }

    var contentText: TextView? = null
    var sureButton: Button? = null
    var titleText: TextView? = null
    override fun onClick(v: View?) {
        if (v == sureButton) {
            dismiss()
        }
    }

    /**
     * This block comes after the field declarations, so their null initializers run first and do
     * not erase the views found here.
     */
    init {
        setContentView(onCreateContentView())
    }
}
