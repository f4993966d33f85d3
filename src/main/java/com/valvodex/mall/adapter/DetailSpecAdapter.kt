/*
 * Lists detail specs as key and content pairs, showing empty text for null fields.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallDetailSpecBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DetailSpecAdapter(data: MutableList<MallDetailSpecBean>?) :
        BaseQuickAdapter<MallDetailSpecBean, BaseViewHolder>(R.layout.item_detail_spec, data) {
    override fun convert(helper: BaseViewHolder, item: MallDetailSpecBean) {
        helper.setText(R.id.tv_spec_k, item?.key ?: "")
        helper.setText(R.id.tv_spec_n, item?.content ?: "")
        // Passing true to setGone hides view_bottom, so it appears only on the last row: with 3
        // specs, only position 2 shows it.
        helper.setGone(R.id.view_bottom, helper.layoutPosition != data.size - 1)
    }
}
