/*
 * Shows each order-status entry as a title, an icon and a count badge. The badge is shown only for
 * a positive count and is hidden for zero or negative values.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallMeUIBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallMeOrderAdapter(data: MutableList<MallMeUIBean>?) :
    BaseQuickAdapter<MallMeUIBean, BaseViewHolder>(R.layout.item_mall_me_order, data) {

    override fun convert(helper: BaseViewHolder, item: MallMeUIBean) {
        helper.setText(R.id.tv_title_mall_me, item?.name)
        // img must be non-null, because the !! throws NullPointerException on a null value.
        helper.setImageResource(R.id.iv_icon_mall_me, item?.img!!)
        val count = item.count
        if (count > 0) {
            helper.setVisible(R.id.rll_me_count, true)
            helper.setText(R.id.tv_me_count, count.toString())
        } else {
            helper.setVisible(R.id.rll_me_count, false)
        }
    }
}
