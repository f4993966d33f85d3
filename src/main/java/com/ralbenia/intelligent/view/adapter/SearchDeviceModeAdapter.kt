/*
 * Lists device models by product name and icon. Glide loads each icon, and the same placeholder
 * drawable is shown while loading and when a load fails.
 */
package com.ralbenia.intelligent.view.adapter

import android.widget.ImageView
import com.valvodex.model.control.AddDevicesListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SearchDeviceModeAdapter(data: MutableList<AddDevicesListBean.AddDevicesRightBean>?) :
    BaseQuickAdapter<AddDevicesListBean.AddDevicesRightBean, BaseViewHolder>(
        R.layout.item_search_devices_mode,
        data
    ) {
    /**
     * Built on the first bind and reused by every later row; the !! in convert relies on this
     * check running first.
     */
    var requestOptions: RequestOptions? = null
    override fun convert(holder: BaseViewHolder, item: AddDevicesListBean.AddDevicesRightBean) {
        if (requestOptions == null) {
            requestOptions =
                RequestOptions().placeholder(R.mipmap.icon_home_devices_place_holder).error(
                    R.mipmap.icon_home_devices_place_holder
                )
        }
        // A null product name shows as empty text.
        holder.setText(R.id.tv_device_name, item.prodName ?: "")
        holder.getView<ImageView>(R.id.iv_devices)?.apply {
            Glide.with(this@SearchDeviceModeAdapter.context).load(item.icon).apply(requestOptions!!).into(this)
        }
    }
}
