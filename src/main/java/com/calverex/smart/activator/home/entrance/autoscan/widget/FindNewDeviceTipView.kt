package com.calverex.smart.activator.home.entrance.autoscan.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.home.entrance.R

/**
 * The tip shown over the pairing home when the scan found a new device. Its "don't show again"
 * entry calls [onNoMoreShow]; closing it calls [onClose]. A tap on the tip itself goes to the
 * click listener the home sets.
 */
class FindNewDeviceTipView(
    context: Context,
    private val onNoMoreShow: () -> Unit,
    private val onClose: () -> Unit
) : LinearLayout(context) {

    private val tvContent = TextView(context)

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.color.activator_tip_background)
        addView(tvContent)
        addView(TextView(context).apply {
            setText(R.string.activator_tip_no_more_show)
            setOnClickListener {
                onNoMoreShow()
                dismiss()
            }
        })
        addView(TextView(context).apply {
            setText(R.string.activator_tip_close)
            setOnClickListener {
                onClose()
                dismiss()
            }
        })
    }

    fun updateTipContent(info: String?) {
        tvContent.text = info
    }

    /** Shows the tip in [rootView], below [anchor]. */
    fun show(anchor: View, rootView: View) {
        if (parent != null || rootView !is ViewGroup) return
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END
        )
        params.topMargin = location[1] + anchor.height
        rootView.addView(this, params)
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
