/*
 * Extends the delegate manager so that each row view's lifecycle is reported to DeviceUiMonitor.
 * Creation, both bind variants and recycling are all reported. Each override first lets the base
 * manager do its work, then passes the item view, plus the adapter position on bind. Row types are
 * resolved exactly as in the base manager.
 */
package com.calverex.smart.device.list.adapter.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calverex.smart.device.list.DeviceUiMonitor

class CustomDelegateManager<T : Any> : AdapterDelegatesManager<T> {

    constructor(vararg delegates: AdapterDelegate<T>?) : super(*delegates)

    override fun onBindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder) {
        super.onBindViewHolder(items, position, holder)
        // Called after super, so the monitor sees the view already holding the bound data.
        DeviceUiMonitor.onViewBind(holder.itemView, position)
    }

    override fun onBindViewHolder(
        items: T,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>?
    ) {
        super.onBindViewHolder(items, position, holder, payloads)
        // Payload binds are reported the same way as full binds, so partial updates also count as
        // binds.
        DeviceUiMonitor.onViewBind(holder.itemView, position)
    }

    /**
     * 通过当前正在显示的数据源来判断 itemViewType
     */
    override fun getItemViewType(items: T, position: Int): Int {
        return super.getItemViewType(items, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // The monitor receives the view right after the matching delegate inflates it.
        DeviceUiMonitor.onViewCreated(holder.itemView)
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        DeviceUiMonitor.onViewRecycled(holder.itemView)
    }
}
