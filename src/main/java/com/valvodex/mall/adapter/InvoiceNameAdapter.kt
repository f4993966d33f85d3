/*
 * Lists invoice headers by billHeader, showing empty text when it is null.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallInVoiceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InvoiceNameAdapter(data: MutableList<MallInVoiceBean>?) :
        BaseQuickAdapter<MallInVoiceBean, BaseViewHolder>(R.layout.item_invoice_name, data) {
    override fun convert(holder: BaseViewHolder, item: MallInVoiceBean) {
        holder.setText(R.id.tv_name, item.billHeader ?: "")
                .setVisible(R.id.view, holder.layoutPosition != itemCount - 1)
    }
}
