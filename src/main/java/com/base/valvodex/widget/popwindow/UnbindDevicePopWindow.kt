/*
 * Shows a confirm/cancel popup built on BasePopupWindow. Construction inflates
 * popwindow_unbind_device, caches its icon, title, content and two button views, and routes button
 * clicks to onClick. The chained setters write into those cached views and return the popup, so
 * icon, texts and listener can be set in one expression before showing. The setters only have an
 * effect because the views are cached during construction.
 */
package com.base.valvodex.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.R
import razerdp.basepopup.BasePopupWindow

class UnbindDevicePopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {
    var iconView: ImageView? = null
    var titleView: TextView? = null
    var contentView: TextView? = null
    var cancelView: TextView? = null
    var confirmView: TextView? = null
    var confirmListener: (() -> Unit)? = null


    private fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.popwindow_unbind_device)
        iconView = contentView.findViewById(R.id.img_icon)
        titleView = contentView.findViewById(R.id.tv_title)
        // The local contentView shadows the field, so this. is needed to store the text view in
        // the field.
        this.contentView = contentView.findViewById(R.id.tv_content)
        cancelView = contentView.findViewById(R.id.tv_cancel)
        confirmView = contentView.findViewById(R.id.tv_confirm)
        setViewClickListener(this, cancelView, confirmView)
        return contentView
    }

    fun setIcon(icon: Int): UnbindDevicePopWindow {
        iconView?.setImageResource(icon)
        return this
    }

    fun setCancelText(text: String): UnbindDevicePopWindow {
        cancelView?.text = text
        return this
    }

    fun setConfirmListener(listener: () -> Unit): UnbindDevicePopWindow {
        this.confirmListener = listener
        return this
    }

    fun setConfirmText(text: String): UnbindDevicePopWindow {
        confirmView?.text = text
        return this
    }

    fun setContentText(text: String): UnbindDevicePopWindow {
        contentView?.text = text
        return this
    }

    fun setContentGravity(gravity: Int): UnbindDevicePopWindow {
        contentView?.gravity = gravity
        return this
    }

    fun setTitleText(text: String): UnbindDevicePopWindow {
        titleView?.text = text
        return this
    }

    override fun onClick(v: View?) {
        // Clicks are matched against the cached button views, and a click from any other view does
        // nothing.
        if (v == cancelView) {
            dismiss()
        } else if (v == confirmView) {
            // Confirm calls dismiss() before the listener. Only confirm runs confirmListener, and a null
            // listener is skipped.
            dismiss()
            confirmListener?.invoke()
        }
    }

    /**
     * This block comes after the property declarations, so their null initializers run first and
     * do not wipe the views that onCreateContentView assigns.
     */
    init {
        setContentView(onCreateContentView())
    }
}
