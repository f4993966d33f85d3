/*
 * Shows a list of sub-device categories, one row each with the category's name and an icon that
 * Glide loads from the bean's icon value. A tapped row's position goes to the single listener set
 * through setOnItemClickListener.
 */
package com.calverex.smart.activator.panel.search.sub.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.panel.search.R

/** One row a sub-device category: its icon and name; a tap reports the row's position. */
class SubDeviceConfigHelpListAdapter(
    private val data: List<CategoryLevelThirdBean>
) : RecyclerView.Adapter<SubDeviceConfigHelpListAdapter.Holder>() {

    /**
     * Null until a listener is set, so taps before that do nothing; a second call replaces the
     * first listener.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.config_item_device_config_help, parent, false)
        )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        holder.name.text = bean.name
        Glide.with(holder.icon).load(bean.icon).into(holder.icon)
        // The position is read when the tap happens, not when the row was bound, so it follows
        // moved rows; it can be RecyclerView.NO_POSITION (-1) after the row has left the adapter.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
    }
}
