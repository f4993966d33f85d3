/*
 * Popup with a transparent background that outside taps do not close. Its single button only
 * dismisses it.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class LdacDisablePopWindow protected constructor(context: Context) : BasePopupWindow(context) {

    private fun onCreateContentView(): View {
        setBackgroundColor(0)
        setOutSideDismiss(false)
        setOutSideTouchable(false)
        setPopupGravity(17)
        val view = createPopupById(R.layout.popwindow_ldac_disabled)
        // This lookup has no safe call, so the layout must contain a Button with id btn.
        view.findViewById<Button>(R.id.btn).setOnClickListener {
            onConfirmClick(
                this,
                it
            )
        }
        return view
    }

    companion object {
        private fun onConfirmClick(view: LdacDisablePopWindow, v: View?) {
            view.dismiss()
        }
    }

    init {
        setContentView(onCreateContentView())
    }
}
