/*
 * Binds WifiListItemBean rows to the Wi-Fi list item layout. setDataList replaces the whole list
 * and redraws it. Each bound row shows the SSID, the signal level text, the band mark and the
 * lock, and passes its bean to onItemClick on a tap.
 */
package com.calverex.smart.activator.input.wifi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.presenter.AbsWifiListDataOperator.WifiListItemBean

/**
 * Rows of the Wi-Fi list page: the network's name, its signal level, a lock when it needs a
 * password and a 5G mark on the 5 GHz band. A tap hands the row to onItemClick.
 */
class WifiFreqListAdapter(
    private val context: Context,
    private val onItemClick: (WifiListItemBean) -> Unit,
) : RecyclerView.Adapter<WifiFreqListAdapter.Holder>() {

    private val items = mutableListOf<WifiListItemBean>()

    /**
     * A null list clears the rows; the elements are copied into items, so later changes to the
     * caller's list show only after the next call.
     */
    fun setDataList(list: List<WifiListItemBean>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // Every row is redrawn, since old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.activator_item_wifi_freq_list, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.ssid.text = item.ssid
        holder.level.text = context.getString(R.string.activator_wifi_signal_level, item.signalStrengthLevel)
        // Only a wifiType of 2 shows the 5G mark; any other value hides it.
        holder.band.visibility = if (item.wifiType == 2) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the lock's space, so rows line up whether or not they
        // need a password.
        holder.lock.visibility = if (item.needWifiPwd) View.VISIBLE else View.INVISIBLE
        // The listener is set anew on each bind, so a recycled row passes on the bean it now
        // shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ssid: TextView = view.findViewById(R.id.tv_wifi_ssid)
        val level: TextView = view.findViewById(R.id.tv_wifi_level)
        val band: TextView = view.findViewById(R.id.tv_wifi_5g)
        val lock: ImageView = view.findViewById(R.id.iv_wifi_lock)
    }
}
