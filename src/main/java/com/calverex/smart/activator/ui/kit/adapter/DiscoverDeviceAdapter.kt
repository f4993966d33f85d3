/*
 * Binds scanned device beans to rows of a RecyclerView, showing each one's name and loading its
 * icon with Glide.
 */
package com.calverex.smart.activator.ui.kit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.ui.kit.R

/** The discovered devices, each with its icon and name; the list is filled by whoever holds the adapter. */
class DiscoverDeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<DiscoverDeviceAdapter.Holder>() {

    private val dataList = mutableListOf<ThingActivatorScanDeviceBean>()

    /**
     * Hands out the live backing list. Nothing here calls the adapter's notify methods, so a
     * caller that changes the list must call them.
     */
    fun getDataList(): MutableList<ThingActivatorScanDeviceBean> = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.activator_item_discover_device, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = dataList[position]
        holder.name.text = bean.name
        // Glide is tied to the adapter's context, so loads follow that context's lifecycle.
        // Loading into a recycled holder's view replaces that view's earlier request.
        Glide.with(context).load(bean.icon).into(holder.icon)
    }

    override fun getItemCount(): Int = dataList.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_device_icon)
        val name: TextView = view.findViewById(R.id.tv_device_name)
    }
}
