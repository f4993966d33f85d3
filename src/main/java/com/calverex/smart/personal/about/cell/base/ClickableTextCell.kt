/*
 * Fixes this cell family's view holder to ClickableTextViewHolder, built straight on the parent
 * group for each new row.
 */
package com.calverex.smart.personal.about.cell.base

import android.view.ViewGroup
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

/**
 * Cell showing one tappable text row.
 */
abstract class ClickableTextCell : BaseArcherCell<ClickableTextViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): ClickableTextViewHolder {
        return ClickableTextViewHolder(parent)
    }
}
