/*
 * Popup that shows a tip message over a transparent background. It closes when its close icon or
 * the area outside it is tapped.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class NetStatusPopWindow(context: Context) : BasePopupWindow(context) {

    private fun onCreateContentView(): View {
        setBackgroundColor(0)
        setOutSideDismiss(true)
        setOutSideTouchable(false)
        val view = createPopupById(R.layout.popwindow_net_status)
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            onCloseClick(
                this,
                it
            )
        }
        tipText = view.findViewById(R.id.tv_tip)
        return view
    }

    companion object {
        private fun onCloseClick(view: NetStatusPopWindow, v: View?) {
            view.dismiss()
        }
    }

    var tipText: TextView? = null
    /**
     * An empty tip is ignored, so the layout's text stays. The view exists from construction on,
     * so this works before show, and it returns the popup for chaining.
     */
    fun setTips(tips: String): NetStatusPopWindow{
        if (!TextUtils.isEmpty(tips)) {
            tipText?.text = tips
        }
        return this
    }

    init {
        setContentView(onCreateContentView())
    }
}
