/*
 * Shows devices found by scanning, each a product description paired with an optional BLE scan
 * result, and tracks a single selected row by index. addData drops repeats by MAC address, but
 * car-record models are always added. clearData resets the list, the seen MACs and the selection
 * together. getDeviceIconUrl picks each row's icon; ear-color models get a color-specific image,
 * with the color taken from the XC1 cache or from the advertisement. refreshItemByMac rebinds the
 * XC1 row whose advertised prefix matches a given value.
 */
package com.ralbenia.intelligent.view.adapter

import android.bluetooth.le.ScanResult
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.module_common.enum_.EarColorEnum
import com.base.module_common.manager.DeviceManager
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.control.AddDevicesListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.Xc1ColorCache
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil

class SearchDevicesAdapter(data: MutableList<Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?>>?) :
    BaseQuickAdapter<Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?>, BaseViewHolder>(
        R.layout.item_search_device, data
    ) {
    /**
     * -1 means no selection; getSelectedItem also treats an index past the end of the list as no
     * selection.
     */
    private var selectedPosition = -1
    var requestOptions: RequestOptions? = null
    /**
     * Records MACs that addData has already accepted. A scan without an address records null, so a
     * second such non-car item is dropped.
     */
    val macAddresses = ArrayList<String?>()
    /**
     * Read at bind time, so a change only shows once the rows rebind.
     */
    var showMacAddress: Boolean = false

    /**
     * XC1 广播前缀
     */
    private fun parseAdvPrefix(model: String, scanResult: ScanResult?): String? {
        // The combined address must split on "_" into exactly two parts. For example, "AB_CD"
        // gives "AB", while "AB", "A_B_C" or a missing scan give null.
        val raw = scanResult?.let { BleAdvDataProcessingUtil.getCombineAddress(model, it) } ?: return null
        return raw.split("_").takeIf { it.size == 2 }?.get(0)
    }

    fun clearData() {
        // Clearing the MACs as well lets devices seen earlier be added again after a reset.
        setList(null)
        macAddresses.clear()
        selectedPosition = -1
    }
    override fun addData(data: Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?>) {
        // Car-record items skip the MAC check, so the same device can appear more than once.
        if (CarUtils.isCarRecordModel(data.first?.model ?: "")) {
            //车载设备不需要过滤,直接就加进来
            super.addData(data)
        } else if (!macAddresses.contains(data.second?.device?.address)) {
            macAddresses.add(data.second?.device?.address)
            super.addData(data)
        }

    }
    override fun convert(
        holder: BaseViewHolder,
        item: Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?>
    ) {
        if (requestOptions == null) {
            requestOptions =
                RequestOptions().placeholder(R.mipmap.icon_home_devices_place_holder).error(
                    R.mipmap.icon_home_devices_place_holder
                )
        }
        holder.setText(R.id.tv_devices, item.first.prodName)
        // Visibility is set on every bind, so a recycled row cannot keep a stale state.
        holder.getView<TextView>(R.id.tv_device_mac).apply {
            if (item.second != null) {
                // MAC text comes from the scan and is empty without one. showMacAddress alone decides
                // visibility.
                text = this@SearchDevicesAdapter.context.getString(R.string.mac_address)+ item.second?.device?.address
            } else {
                text = ""
            }
            visibility = if (showMacAddress) View.VISIBLE else View.GONE
        }
        holder.getView<ImageView>(R.id.iv_devices)?.apply {
            Glide.with(this@SearchDevicesAdapter.context).load(getDeviceIconUrl(item.second, item.first))
                .apply(requestOptions!!).into(this)
        }
        holder.getView<ImageView>(R.id.iv_dev_choice)?.apply {
            // The selection is index-based: it marks whatever item sits at that position, not a
            // particular device.
            this.visibility = if (selectedPosition == holder.layoutPosition) View.VISIBLE else View.GONE
        }
        holder.getView<RelativeLayout>(R.id.rll_container)?.apply {
            this.setBackgroundResource(if (selectedPosition == holder.layoutPosition) R.mipmap.ic_ear_item_bg else R.drawable.shape_ffffff_18)
        }
    }

    fun getSelectedItem(): Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?>? {
        // Example: with 3 items, a selectedPosition of 3 returns null, while 2 returns the last
        // item.
        return if (selectedPosition == -1) {
            return null
        } else if (selectedPosition > itemCount - 1) {
            return null
        } else
            getItem(selectedPosition)
    }

    fun getDeviceIconUrl(
        scanResult: ScanResult?,
        rightBean: AddDevicesListBean.AddDevicesRightBean?
    ): String {
        // Car-record models always use their own icon, even without a scan result.
        if (CarUtils.isCarRecordModel(rightBean?.model ?: "")) {
            return rightBean?.icon ?: ""
        }
        // For other models, a missing scan or bean gives an empty URL.
        if (scanResult == null || rightBean == null) return ""
        if (DeviceManager.hasEarColorImage(rightBean.model)) {
            // A null or empty colorList falls back to the default icon.
            return if (rightBean.colorList == null || rightBean.colorList.size <= 0) {
                rightBean.icon
            } else {
                // 耳机设备，按照色值显示
                val colorValue = if(Xc1ColorCache.isXc1Model(rightBean.model)){
                    // 耳机显示颜色的前缀
                    val prefix = parseAdvPrefix(rightBean.model,scanResult)
                    // 获取缓存的蓝牙颜色
                    val cacheColor = Xc1ColorCache.getColor(rightBean.model, prefix)
                    // For XC1 models, a color cached under the model and prefix wins; the
                    // advertised color is used only when the cache has none.
                    cacheColor ?: BleAdvDataProcessingUtil.getAdvColorValue(scanResult)
                }else{
                    BleAdvDataProcessingUtil.getAdvColorValue(scanResult)
                }

                // The None ordinal means no color was found, so the default icon is used.
                if (colorValue == EarColorEnum.None.ordinal) {
                    return rightBean.icon
                }

                // find returns the matching ColorObj, otherwise the icon String; the when unwraps
                // either case into a URL.
                val colorCar =
                    rightBean.colorList.find { it.color == colorValue } ?: rightBean.icon
                when (colorCar) {
                    is String -> {
                        colorCar
                    }
                    is AddDevicesListBean.ColorObj -> {
                        colorCar.url
                    }
                    else -> {
                        rightBean.icon
                    }
                }
            }
        } else {
            return rightBean.icon
        }
    }

    fun isMacAdded(scanResult: ScanResult?) :Boolean{
        // A null scan counts as already added.
        if (scanResult == null) return true
        return macAddresses.contains(scanResult.device.address)
    }

    fun refreshItemByMac(mac: String?) {
        if (mac.isNullOrBlank()) return
        // Only XC1 items are checked; the prefix match ignores case, and only the first matching
        // row is refreshed.
        val position = data.indexOfFirst { item ->
            Xc1ColorCache.isXc1Model(item.first.model) &&
                parseAdvPrefix(item.first.model, item.second).equals(mac, ignoreCase = true)
        }

        if (position < 0) {
            return
        }

        notifyItemChanged(position)

    }

    fun setSelectedPosition(index: Int){
        selectedPosition = index
        // A full refresh rebinds both the previously selected row and the newly selected one.
        notifyDataSetChanged()
    }
}
