/*
 * Binds each coupon into item_novice_gift, showing its amount, its count in the novice_num format
 * and its title. A null or empty title is replaced by the no-threshold text.
 */
package com.base.module_common.widget.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.R
import com.valvodex.model.mall.CouponItemDTO
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NoviceGiftAdapter(data: MutableList<CouponItemDTO>?) :
    BaseQuickAdapter<CouponItemDTO, BaseViewHolder>(R.layout.item_novice_gift, data) {
    override fun convert(holder: BaseViewHolder, item: CouponItemDTO) {
        // A null amount shows as empty text, and a null num is formatted as "0".
        holder.setText(R.id.tv_price, item?.amount?.toString() ?: "")
            .setText(
                R.id.tv_num,
                String.format(ContextCompatUtils.getString2(R.string.novice_num), item?.num ?: "0")
            )
        if (item?.title.isNullOrEmpty()) {
            holder.setText(R.id.tv_com, ContextCompatUtils.getString2(R.string.str_no_threshold))
        } else holder.setText(R.id.tv_com, item?.title)
    }
}
