/*
 * Base for cells shown as a switch row with a subtitle. Each new holder is built in code from the
 * parent, with no layout file.
 */
package com.calverex.smart.personal.setting.plug.cell.base

import android.view.ViewGroup
import com.calverex.smart.personal.about.cell.base.BaseArcherCell

/**
 * Cell showing a switch row with a subtitle.
 */
abstract class SwitchSubTitleTextCell : BaseArcherCell<SwitchSubTitleTextViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): SwitchSubTitleTextViewHolder {
        return SwitchSubTitleTextViewHolder(parent)
    }
}
