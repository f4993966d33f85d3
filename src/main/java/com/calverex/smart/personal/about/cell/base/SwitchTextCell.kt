package com.calverex.smart.personal.about.cell.base

import android.view.ViewGroup
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder

/**
 * Cell showing a text row with an on/off switch.
 */
abstract class SwitchTextCell : BaseArcherCell<SwitchTextViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): SwitchTextViewHolder {
        return SwitchTextViewHolder(parent)
    }
}
