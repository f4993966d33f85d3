/*
 * Shows each member point tier as one line of the form "points + unit label = name". Point values
 * above 100000 are capped to the text 100000 followed by an upper-limit label.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallMemberPointBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallMemberPointAdapter(data: MutableList<MallMemberPointBean>?) :
    BaseQuickAdapter<MallMemberPointBean, BaseViewHolder>(R.layout.item_member_point_mall, data) {

    override fun convert(helper: BaseViewHolder, item: MallMemberPointBean) {
        item?.let {
            // Example: point 5000 prints its own value with the unit label, while 250000 prints
            // 100000 with the str_title_upper label instead.
            if (it.point <= 100000) {
                helper.setText(
                    R.id.tv_mall_point,
                    "${it.point}${context.getString(R.string.str_title_member_item)}" + " = " + it.name
                )
            } else {
                helper.setText(
                    R.id.tv_mall_point,
                    ("100000" + context.getString(R.string.str_title_upper)) + " = " + it.name
                )
            }
        }
    }
}
