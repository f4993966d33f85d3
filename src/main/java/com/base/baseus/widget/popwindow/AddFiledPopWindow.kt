/*
 * Shows a centered XPopup dialog from a fixed layout whose single button dismisses it and whose
 * title comes from a string resource id. The title can be set before or after the layout is
 * created: the setter writes straight to the title view once it exists, and onCreate applies any
 * stored id as soon as it finds that view.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.base.baseus.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class AddFiledPopWindow(context: Context) : CenterPopupView(context) {
    private var titleView: TextView? = null
    var title: Int? = null
    set(value) {
        field = value
        // A null id is still stored but leaves the current title text unchanged.
        value ?: return
        titleView?.text = context.resources.getString(value)
    }

    init {
        // Configure this popup through XPopup.Builder
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_set_failed
    }

    override fun onCreate() {
        contentView.findViewById<Button>(R.id.btn)?.setOnClickListener(::closeWindow)
        titleView = contentView.findViewById<TextView>(R.id.title)
        title?.let { titleView?.text = context.resources.getString(it) }
    }

    private fun closeWindow(view: View){
        dismiss()
    }
}
