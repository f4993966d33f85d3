package com.base.baseus.widget.popwindow

import android.view.View
import android.widget.Button
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class LdacDisablePopWindow protected constructor() : BasePopupWindow(null, 0, 0, 0) {

    override fun onCreateContentView(): View {
        x0(0)
        Q0(false)
        P0(false)
        X0(17)
        val view = createPopupById(R.layout.popwindow_ldac_disabled)
        view.findViewById<Button>(R.id.btn).setOnClickListener {
            onConfirmClick(
                this,
                it
            )
        }
        return view
    }

    companion object {
        /**
         * The button only dismisses. No listener is told of the confirmation.
         */
        private fun onConfirmClick(view: LdacDisablePopWindow, v: View?) {
            view.dismiss()
        }
    }

}
