/*
 * Ties this header cell family to EmptyTextViewHolder, inflating a fresh
 * baselist_delegate_empty_text row for each holder.
 */
package com.calverex.smart.personal.account.security.plug.cell.base

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calverex.smart.personal.about.cell.base.BaseArcherCell
import com.calverex.smart.personal.account.security.plug.plug.EmptyTextViewHolder
import com.calverex.smart.personal.setting.plug.R

/**
 * Header cell showing one line of text in the empty-text row.
 */
abstract class EmptyTextHeaderCell : BaseArcherCell<EmptyTextViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): EmptyTextViewHolder {
        // The row is inflated with the parent, for its layout params, but not attached to it. The
        // RecyclerView attaches the row itself.
        return EmptyTextViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.baselist_delegate_empty_text, parent, false)
        )
    }
}
