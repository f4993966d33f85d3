/*
 * Shows a popup with a message and two buttons, and reports which button was pressed to an
 * OnSureListener before closing itself. The content view is built in the init block, so the text
 * fields are already filled when the constructor returns. The back key is consumed, so the popup
 * closes only through its buttons.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class ConnectClassicBluetoothPopWindow protected constructor(context: Context) :
    BasePopupWindow(context), View.OnClickListener {

    var contentText: TextView? = null
    var cancelText: TextView? = null
    var sureText: TextView? = null
    var mOnSureListener: OnSureListener? = null

    private fun onCreateContentView(): View {
        val v = createPopupById(R.layout.popwindow_connect_classic_bluetooth)
        cancelText = v.findViewById(R.id.tv_cancel)
        sureText = v.findViewById(R.id.tv_sure)
        contentText = v.findViewById(R.id.tv_content)
        setViewClickListener(this, sureText, cancelText)
        return v
    }

    // Swallow the back key so the popup can only be closed by its buttons
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        return when (event!!.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                true
            }
            else -> {
                super.onDispatchKeyEvent(event)
            }
        }
    }

    /**
     * The listener runs before dismiss, so it sees the popup still showing. With no listener set,
     * either button just closes the popup.
     */
    override fun onClick(v: View?) {
        if (v == sureText) {
            mOnSureListener?.onSure()
            dismiss()
        } else if (v == cancelText) {
            mOnSureListener?.onCancel()
            dismiss()
        }
    }

    interface OnSureListener {
        fun onSure()
        fun onCancel()
    }



    /**
     * This block sits below the field declarations, so the lookups made in onCreateContentView are
     * not reset to null by those declarations' initializers.
     */
    init {
        setContentView(onCreateContentView())
    }
}
