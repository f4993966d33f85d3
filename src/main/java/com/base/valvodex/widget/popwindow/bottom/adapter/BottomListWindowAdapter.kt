/*
 * Binds each BottomListItemBean to one row of a bottom popup list: its content fills the text
 * view, and its isSelected flag picks the checked or the unselected icon.
 */
package com.base.valvodex.widget.popwindow.bottom.adapter

import com.base.module_common.R
import com.valvodex.model.BottomListItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BottomListWindowAdapter(list: MutableList<BottomListItemBean>?) :
    BaseQuickAdapter<BottomListItemBean, BaseViewHolder>(R.layout.item_popwindow_bottom_list, list) {

    override fun convert(holder: BaseViewHolder, item: BottomListItemBean) {
        holder.setText(R.id.tv_content, item?.content)
        // Only an isSelected of true shows the checked icon.
        holder.setImageResource(R.id.iv_selected,if(item?.isSelected == true) R.mipmap.ic_checked_shorcuts else R.mipmap.ic_device_unselect)
    }
}
