/*
 * Shows BLE scan results as a list where one row at a time can be selected. Every row shows the
 * name and icon of the current device from DeviceInfoModule, so only the MAC address line differs
 * from row to row. The selection is a single position that setSelectedPosition toggles, and a full
 * rebind redraws each row's check icon.
 */
package com.ralbenia.intelligent.view.adapter

import android.bluetooth.le.ScanResult
import android.widget.ImageView
import com.base.valvodex.utils.ContextCompatUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class WifiEqScanListAdapter(data: MutableList<ScanResult>? = null) : BaseQuickAdapter<ScanResult, BaseViewHolder>(R.layout.item_wifi_eq_scan,data){

    /**
     * -1 means no row is selected; convert compares it with each row's layoutPosition.
     */
    private var selectedPosition = -1
    /**
     * The same grey shape is used as the placeholder while the device icon loads and as the
     * fallback if loading fails.
     */
    val requestOptions = RequestOptions().placeholder(R.drawable.shape_7b7b7b_ffffff).error(R.drawable.shape_7b7b7b_ffffff)

    override fun convert(holder: BaseViewHolder, item: ScanResult) {
        holder.setText(R.id.device_module, DeviceInfoModule.getInstance().deviceName)
                .setText(R.id.device_mac,ContextCompatUtils.getString2(R.string.mac_address)+item.device.address)
                .setImageResource(R.id.iv_button,if( holder.layoutPosition == selectedPosition) R.mipmap.ic_device_select else R.mipmap.ic_device_unselect)
        Glide.with(context).load(DeviceInfoModule.getInstance().deviceIcon).apply(requestOptions).into(holder.getView<ImageView>(R.id.device_pic))
    }

    fun getSelectedPosition(): Int =selectedPosition

    /**
     * Choosing the selected row again clears the selection. With 2 selected,
     * setSelectedPosition(2) gives -1, while setSelectedPosition(3) gives 3.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = if (selectedPosition == position) {
            -1
        } else {
            position
        }
        // The whole list is rebound so the row that was selected before loses its selected icon.
        notifyDataSetChanged()
    }
}
