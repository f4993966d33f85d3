/*
 * Binds each item of a bottom popup list to its row layout, showing its content text and showing
 * the selection icon only for selected items.
 */
package com.valvodex.carrecordsdk.popwindow.bottom.adapter

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BottomListWindowAdapter(data: MutableList<BottomListItemBean>?)
    : BaseQuickAdapter<BottomListItemBean, BaseViewHolder>(R.layout.item_popwindow_bottom_list, data) {
    override fun convert(helper: BaseViewHolder, item: BottomListItemBean) {
        // A null isSelected counts as not selected, so the icon stays hidden.
        helper.setText(R.id.tv_content, item?.content)
            .setVisible(R.id.iv_selected, item?.isSelected == true)
    }
}
