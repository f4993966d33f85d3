/*
 * Shows label and value pairs, one per row; a null label or value is written as an empty string,
 * so the view is still overwritten.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallProtectionType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallProtectionAdapter(data: MutableList<MallProtectionType>?) : BaseQuickAdapter<MallProtectionType, BaseViewHolder>(R.layout.item_mall_protection, data) {
    override fun convert(holder: BaseViewHolder, item: MallProtectionType) {
        holder.setText(R.id.tv_sub_tit,item.label?:"").setText(R.id.tv_sub_content,item.value?:"")
    }
}
