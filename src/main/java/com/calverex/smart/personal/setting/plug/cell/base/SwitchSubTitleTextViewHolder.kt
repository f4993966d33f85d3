/*
 * Builds a settings row entirely in code: a horizontal LinearLayout holding a vertical title and
 * subtitle stack, then a switch at the end. update binds a SwitchSubTitleTextBean.
 * updateSwitchListener sets the listener that update puts back after setting the switch state.
 */
package com.calverex.smart.personal.setting.plug.cell.base

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a title over a subtitle, with a switch at the end.
 */
class SwitchSubTitleTextViewHolder private constructor(
    row: LinearLayout,
    private val title: TextView,
    private val subTitle: TextView,
    private val switchButton: Switch
) : RecyclerView.ViewHolder(row) {

    /**
     * Kept so update can reattach it after detaching it. Until updateSwitchListener is called it
     * is null, and update leaves the switch with no listener.
     */
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    constructor(parent: ViewGroup) : this(
        LinearLayout(parent.context),
        TextView(parent.context),
        TextView(parent.context),
        Switch(parent.context)
    )

    init {
        // 16dp in pixels, for example 48 px at density 3, used on all four sides.
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, row.resources.displayMetrics).toInt()
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(pad, pad, pad, pad)
        row.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val texts = LinearLayout(row.context)
        texts.orientation = LinearLayout.VERTICAL
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        texts.addView(title)
        texts.addView(subTitle)
        // Width 0 with weight 1 lets the text column take all the width the switch leaves, which
        // pushes the switch to the end.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(switchButton)
    }

    /** Shows the bean; the switch is set without telling the listener. */
    fun update(bean: SwitchSubTitleTextBean) {
        title.text = bean.text
        subTitle.text = bean.subTitle
        // Detaching first stops a recycled holder's binding from firing the listener as if the
        // user had flipped the switch.
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = bean.isOpen
        switchButton.setOnCheckedChangeListener(listener)
    }

    fun updateSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        this.listener = listener
        switchButton.setOnCheckedChangeListener(listener)
    }
}
