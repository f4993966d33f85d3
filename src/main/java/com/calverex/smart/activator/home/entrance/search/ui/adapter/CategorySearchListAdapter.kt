/*
 * Shows category search results in a RecyclerView, where each row shows the name, an optional
 * description in parentheses and an icon loaded with Glide. Tapping a row passes its bean to
 * itemClick. Rows change only through updateData, which diffs the held list against the new one
 * with ItemDiffCallback, replaces the contents and then sends fine-grained change notifications
 * instead of a full refresh.
 */
package com.calverex.smart.activator.home.entrance.search.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import com.calverex.smart.activator.home.entrance.R

internal class CategorySearchListAdapter(
    val context: Context,
    val itemClick: (CategorySearchBean) -> Unit,
) : RecyclerView.Adapter<CategorySearchListAdapter.ItemViewHolder>() {

    /**
     * Filled only by updateData, which copies the incoming items in, so later changes to the
     * caller's list don't alter what is shown.
     */
    private val dataList: MutableList<CategorySearchBean> = mutableListOf()

    internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById<TextView?>(R.id.tvTitle)
        var icon: ImageView? = itemView.findViewById<ImageView?>(R.id.ivIcon)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val categoryInfo = dataList[position]
        val activatorDes = categoryInfo.activatorDes
        // For example, name "Lamp" with description "Wi-Fi" shows "Lamp (Wi-Fi)", while a null or
        // blank description shows just "Lamp".
        holder.title?.text = categoryInfo.name +
            if (activatorDes.isNullOrBlank()) "" else " (${activatorDes})"

        holder.icon?.let {
            Glide.with(context)
                .load(categoryInfo.icon)
                .centerCrop()
                .placeholder(R.drawable.config_device_all_placeholder)
                .error(R.drawable.config_device_all_placeholder)
                .into(it)
        }

        // The listener is set again on every bind, so a recycled view reports the bean for its
        // current position rather than the one it showed before.
        holder.itemView.setOnClickListener {
            itemClick(categoryInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.activator_category_search_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun updateData(newList: List<CategorySearchBean>) {
        // The callback reads dataList by reference, so the diff must finish here, synchronously,
        // before the list is cleared; otherwise it would compare an empty old list.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(dataList, newList))
        dataList.clear()
        dataList.addAll(newList)
        // Dispatched after the contents are replaced, so getItemCount already returns the new size
        // when the notifications arrive.
        diffResult.dispatchUpdatesTo(this)
    }

    internal class ItemDiffCallback(
        private val oldList: List<CategorySearchBean>,
        private val newList: List<CategorySearchBean>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // The identity key is the non-blank category, or else name and description joined by
            // "|". For example, a null category with name "Lamp" and a null description gives
            // "Lamp|null", so two such rows count as the same item.
            val oldKey = oldItem.category?.takeIf { it.isNotBlank() }
                ?: "${oldItem.name}|${oldItem.activatorDes}"
            val newKey = newItem.category?.takeIf { it.isNotBlank() }
                ?: "${newItem.name}|${newItem.activatorDes}"
            return oldKey == newKey
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Checks every field the row displays, plus category, and any difference makes the row
            // rebind.
            return oldItem.name == newItem.name &&
                oldItem.activatorDes == newItem.activatorDes &&
                oldItem.icon == newItem.icon &&
                oldItem.category == newItem.category
        }
    }
}
