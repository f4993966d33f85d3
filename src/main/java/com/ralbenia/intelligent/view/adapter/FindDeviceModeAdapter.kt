/*
 * Lists device models by product name. A null prodName shows an empty name, so a recycled row
 * never keeps earlier text.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.AddDevicesListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class FindDeviceModeAdapter (data:MutableList<AddDevicesListBean.AddDevicesRightBean>?): BaseQuickAdapter<AddDevicesListBean.AddDevicesRightBean,BaseViewHolder>(R.layout.item_find_devices_mode,data){

    override fun convert(holder: BaseViewHolder, item: AddDevicesListBean.AddDevicesRightBean) {
        holder.setText(R.id.tv_name,item.prodName?:"")
    }
}
