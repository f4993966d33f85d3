/*
 * The list is filled through updateData. Each entry's itemType then chooses one of three row
 * layouts in onCreateViewHolder, and onBindViewHolder fills the row from the same bean. Row taps
 * go to the listener set with setOnItemClickListener, and the not-found link goes to the one set
 * with setOnLinkClick. Both listeners are read when the tap happens, not when the row is bound. So
 * they can be set before or after the data arrives.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvodex.model.control.AddDevicesFirstFragmentBean
import com.ralbenia.intelligent.R

/**
 * The categories page of the add-devices list: a title row for each first-level category, a cell
 * for each of its second-level categories, and at the end a row for devices not found (whose text
 * names the unsupported devices, with a link to the not-supported page).
 */
class AddDevicesListFirstFragmentAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed Any? so the caller can pass any list, but only AddDevicesFirstFragmentBean entries are
     * drawn; the rest are skipped when binding.
     */
    val data: MutableList<Any?> = ArrayList()
    private var itemClick: ((AddDevicesListFirstFragmentAdapter, View, AddDevicesFirstFragmentBean, Int) -> Unit)? = null
    private var linkClick: (() -> Unit)? = null

    fun setOnItemClickListener(listener: (AddDevicesListFirstFragmentAdapter, View, AddDevicesFirstFragmentBean, Int) -> Unit) {
        itemClick = listener
    }

    fun setOnLinkClick(listener: () -> Unit) {
        linkClick = listener
    }

    /**
     * Replaces the whole content and redraws every row. A null list leaves the adapter empty.
     */
    fun updateData(list: List<*>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    /**
     * A null or non-bean entry counts as a first-category title. It gets the title layout, but
     * onBindViewHolder returns before touching it.
     */
    override fun getItemViewType(position: Int): Int =
        (data[position] as? AddDevicesFirstFragmentBean)?.itemType ?: AddDevicesFirstFragmentBean.ITEM_TYPE_FIRST_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than second or third category, including unknown values, uses the
        // first-category layout.
        val layout = when (viewType) {
            AddDevicesFirstFragmentBean.ITEM_TYPE_SECOND_CATEGORY -> R.layout.item_add_devices_list_second
            AddDevicesFirstFragmentBean.ITEM_TYPE_THIRD_CATEGORY -> R.layout.item_add_devices_list_third
            else -> R.layout.item_add_devices_list_first
        }
        // A bare holder is enough because onBindViewHolder looks each view up by id on every bind.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position] as? AddDevicesFirstFragmentBean ?: return
        val view = holder.itemView
        val name = view.findViewById<TextView>(R.id.tv_name)
        when (item.itemType) {
            AddDevicesFirstFragmentBean.ITEM_TYPE_SECOND_CATEGORY -> {
                name?.text = item.titBean?.name
                // Glide is bound to the fragment, so the icon load is dropped when the fragment's
                // lifecycle ends.
                view.findViewById<ImageView>(R.id.iv_icon)?.let { Glide.with(fragment).load(item.titBean?.icon).into(it) }
            }
            AddDevicesFirstFragmentBean.ITEM_TYPE_THIRD_CATEGORY -> {
                name?.text = item.type_name
                // Only the not-found row has a link. The tap calls linkClick only if a listener is
                // set by then.
                view.findViewById<TextView>(R.id.tv_link)?.setOnClickListener { linkClick?.invoke() }
            }
            else -> name?.text = item.type_name
        }
        // The Int passed to the listener is the bean's itemType, not the adapter position. For
        // example, a tap on a second-category cell reports ITEM_TYPE_SECOND_CATEGORY.
        view.setOnClickListener { itemClick?.invoke(this, it, item, item.itemType) }
    }
}
