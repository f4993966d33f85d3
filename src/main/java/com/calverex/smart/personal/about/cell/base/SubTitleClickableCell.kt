package com.calverex.smart.personal.about.cell.base

import android.view.ViewGroup
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder

/**
 * Cell showing a tappable row with a title and a subtitle.
 */
abstract class SubTitleClickableCell : BaseArcherCell<SubTitleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): SubTitleViewHolder {
        return SubTitleViewHolder(parent)
    }
}
