/*
 * Shows a permission-prompt popup with a tips text and two buttons, and reports which button was
 * tapped to a listener set through either setter. The layout is inflated and the clicks are wired
 * once, from the init block during construction. A tap calls the listener first, then dismiss,
 * which writes false under "location_pop_is_showing", then writes true under
 * "permission_cancel_is_click_flag".
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.utils.mmkv.MMKVUtils
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class AuthorityPopWindow1(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var tipsView: TextView? = null
    private var cancelButton: RoundTextView? = null
    private var sureButton: RoundTextView? = null
    private var resultListener: OnResultListener? = null

    interface OnSureListener

    /**
     * Each call to dismiss, including the two from onClick, records false under this key after the
     * popup closes.
     */
    override fun dismiss() {
        super.dismiss()
        MMKVUtils.putBoolean("location_pop_is_showing", false)
    }

    interface OnResultListener {
        fun onCancel()
        fun onSure()
    }

    fun setResultListenerFluent(listener: OnResultListener): AuthorityPopWindow1 = apply {
        this.resultListener = listener
    }

    /**
     * Has no effect if the tips view was not found in the layout.
     */
    fun setTips(text: String) {
        tipsView?.text = text
    }

    private fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popwindow_authority_1)
        cancelButton = view.findViewById(R.id.tv_cancel)
        sureButton = view.findViewById(R.id.tv_sure)
        tipsView = view.findViewById(R.id.tv_tips)
        setViewClickListener(this, cancelButton, sureButton)
        return view
    }

    /**
     * Views other than the two buttons are ignored. With no listener set, a tap still dismisses
     * the popup and writes the flag.
     */
    override fun onClick(view: View?) {
        when (view) {
            cancelButton -> {
                resultListener?.onCancel()
                dismiss()
                MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
            }

            sureButton -> {
                resultListener?.onSure()
                dismiss()
                MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
            }
        }
    }

    fun setMOnResultListener(listener: OnResultListener?) {
        this.resultListener = listener
    }

    fun setMOnSureListener(listener: OnSureListener?) {
    }

    /**
     * This block comes after the field declarations, so their null initializers run first; placed
     * earlier, those initializers would overwrite the views found here.
     */
    init {
        setContentView(onCreateContentView())
    }
}
