package com.base.baseus.widget.popwindow

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class ConnectBtPopWindow protected constructor() : BasePopupWindow(null, 0, 0, 0) {
    /**
     * Both listeners must be set before a button is tapped. Reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnCancelListener: () -> Unit
    lateinit var mOnConfirmListener: () -> Unit
    override fun J(): View {
        x0(0)
        Q0(false)
        P0(false)
        X0(Gravity.CENTER)
        val view = h(R.layout.popwindow_connect_bt)

        // Each button runs its listener before i(), so a listener that throws skips i().
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            mOnCancelListener()
            i()
        }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            mOnConfirmListener()
            i()
        }
        return view
    }

}
