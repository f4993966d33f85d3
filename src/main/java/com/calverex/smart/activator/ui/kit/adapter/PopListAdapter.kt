/*
 * Shows PopListItem rows, inflating one of three view-binding layouts per item type and filling in
 * the title, secondary text and tip icon. updateList replaces all rows at once, and each row's tap
 * passes its item to onItemClick.
 */
package com.calverex.smart.activator.ui.kit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.activator.ui.kit.databinding.PopListPrimarySecondaryItemBinding
import com.calverex.smart.activator.ui.kit.databinding.PopListTitleArrowItemBinding
import com.calverex.smart.activator.ui.kit.databinding.PopListTitleOnlyItemBinding

/** Rows of a pop list, each drawn by the item layout of its type; a tap hands the row on. */
class PopListAdapter(
    private val onItemClick: (PopListItem) -> Unit,
) : RecyclerView.Adapter<PopListAdapter.Holder>() {

    /**
     * updateList copies rows into this list, so later changes to the caller's list are not shown.
     */
    private val items = mutableListOf<PopListItem>()

    /** Shows the rows; scrollAction runs afterwards when scrollToTop is set. */
    fun updateList(list: List<PopListItem>, scrollToTop: Boolean, scrollAction: () -> Unit) {
        items.clear()
        items.addAll(list)
        // Full refresh, since the old and new rows are not compared. scrollAction runs after it so
        // that it acts on the new rows.
        notifyDataSetChanged()
        if (scrollToTop) scrollAction()
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than the two named ones, unknown values included, gets the title-only
        // layout.
        return Holder(
            when (viewType) {
                PopListItem.TYPE_TITLE_ARROW -> PopListTitleArrowItemBinding.inflate(inflater, parent, false)
                PopListItem.TYPE_PRIMARY_SECONDARY -> PopListPrimarySecondaryItemBinding.inflate(inflater, parent, false)
                else -> PopListTitleOnlyItemBinding.inflate(inflater, parent, false)
            }
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Dispatches on the binding class created in onCreateViewHolder, so each layout sets only
        // the views it has.
        when (val b = holder.binding) {
            is PopListTitleArrowItemBinding -> b.tvName.text = item.title
            is PopListTitleOnlyItemBinding -> b.tvName.text = item.title
            is PopListPrimarySecondaryItemBinding -> {
                b.tvName.text = item.title
                b.tvBand.text = item.secondary
                // Secondary text is hidden when it is null or empty. Views are recycled, so both
                // branches set visibility on every bind.
                b.tvBand.visibility = if (item.secondary.isNullOrEmpty()) View.GONE else View.VISIBLE
                b.ivTip.visibility = if (item.showTip) View.VISIBLE else View.GONE
            }
        }
        // Set again on every bind so that a recycled row reports the item now at its position.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
