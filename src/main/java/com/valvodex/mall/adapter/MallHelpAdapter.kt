/*
 * Shows each help entry as a single text row holding the item's name; nothing else on the row is
 * bound, and no click handling is set here.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.my.MyUiBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallHelpAdapter(data: MutableList<MyUiBean>?) :
    BaseQuickAdapter<MyUiBean, BaseViewHolder>(R.layout.item_mall_help, data) {

    override fun convert(helper: BaseViewHolder, item: MyUiBean) {
        helper.setText(R.id.tv_item_name, item?.name)
    }
}
