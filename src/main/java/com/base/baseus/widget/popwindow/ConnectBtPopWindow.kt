/*
 * Shows a centred popup with cancel and confirm buttons that call lambdas assigned by the caller.
 * Taps outside neither dismiss it nor pass through, and the background colour is set to 0. Both
 * lambdas are lateinit. They must be assigned before either button is tapped, or the click throws
 * UninitializedPropertyAccessException.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class ConnectBtPopWindow protected constructor(context: Context) : BasePopupWindow(context) {
    lateinit var mOnCancelListener: () -> Unit
    lateinit var mOnConfirmListener: () -> Unit
    private fun onCreateContentView(): View {
        // Popup options are set before the layout is inflated. They all run inside the init block,
        // ahead of setContentView.
        setBackgroundColor(0)
        setOutSideDismiss(false)
        setOutSideTouchable(false)
        setPopupGravity(Gravity.CENTER)
        val view = createPopupById(R.layout.popwindow_connect_bt)

        // Each button runs its listener before dismiss(), so a listener that throws skips dismiss().
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            mOnCancelListener()
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            mOnConfirmListener()
            dismiss()
        }
        return view
    }

    init {
        setContentView(onCreateContentView())
    }
}
