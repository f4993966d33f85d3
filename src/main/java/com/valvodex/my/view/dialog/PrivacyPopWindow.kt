/*
 * Builds a privacy popup from a layout during construction and wires its cancel button, confirm
 * button and privacy-item clicks. Cancel only dismisses. Confirm calls the confirm listener with 1
 * and then dismisses. Item clicks pass the TargetItem on to privacyItemListener.
 */
package com.valvodex.my.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valvodex.my.R
import com.valvodex.my.view.weight.CommonPrivacyLayout
import razerdp.basepopup.BasePopupWindow

class PrivacyPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var privacyLayout: CommonPrivacyLayout? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    private var confirmListener: ((position: Int) -> Unit)? = null
    private var privacyItemListener: ((item: CommonPrivacyLayout.TargetItem) -> Unit)? = null

    private fun onCreateContentView(): View {
        return createPopupById(R.layout.popwindow_privacy_content).also {
            privacyLayout = it.findViewById(R.id.agl_content)
            cancelButton = it.findViewById(R.id.cancel_button)
            confirmButton = it.findViewById(R.id.confirm_button)

            bindListeners()
        }
    }

    private fun bindListeners() {
        this.cancelButton?.setOnClickListener { onCancelClick(this, it) }
        this.confirmButton?.setOnClickListener { onConfirmClick(this, it) }
        this.privacyLayout?.setOnPrivacyClickListener { onPrivacyItemClick(this, it) }
    }

    companion object {
        private fun onCancelClick(pop: PrivacyPopWindow, view: View) {
            pop.dismiss()
        }

        /**
         * A missing listener is skipped by the safe call, so confirm still dismisses.
         */
        private fun onConfirmClick(pop: PrivacyPopWindow, view: View) {
            pop.confirmListener?.invoke(1)
            pop.dismiss()
        }

        private fun onPrivacyItemClick(pop: PrivacyPopWindow, item: CommonPrivacyLayout.TargetItem) {
            pop.privacyItemListener?.invoke(item)
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * Returns the popup itself, so the setter can be chained after construction.
     */
    fun setConfirmListener(listener: (position: Int) -> Unit) = apply {
        confirmListener = listener
    }

    /**
     * The views are wired here, before any listener is set; the listener fields are read only when
     * a click happens.
     */
    init {
        setContentView(onCreateContentView())
    }
}
