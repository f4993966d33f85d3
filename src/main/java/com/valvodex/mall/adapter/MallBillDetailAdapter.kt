/*
 * Lists title and content pairs, putting first in the title view and second in the content view.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallBillDetailAdapter(data: MutableList<Pair<String, String>?>?) :
    BaseQuickAdapter<Pair<String, String>?, BaseViewHolder>(R.layout.item_mall_bill_detail, data) {
    override fun convert(
        holder: BaseViewHolder,
        item: Pair<String, String>?,
    ) {
        // Null entries bind nothing and leave the row as it was.
        item?.let {
            holder.setText(R.id.tv_title_bill_detail,item.first)
            holder.setText(R.id.tv_content_bill_detail,item.second)
        }

    }


}
